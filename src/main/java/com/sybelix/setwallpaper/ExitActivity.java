package com.sybelix.setwallpaper;

import android.os.Bundle;

import unnamed.hl;

/**
 * Screen showing the exit_dialog layout; Back closes it.
 */
public class ExitActivity extends hl{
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
