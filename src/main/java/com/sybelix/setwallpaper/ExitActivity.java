/*
 * Shows the exit_dialog layout as its own screen; pressing Back runs the default handling and then
 * finishes the activity.
 */
package com.sybelix.setwallpaper;

import android.os.Bundle;

import android.support.v7.app.AppCompatActivity;

public class ExitActivity extends AppCompatActivity{
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.exit_dialog);
	    }

	 @Override
	    public void onBackPressed() {
	        super.onBackPressed();
	        finish();
	    }

}
