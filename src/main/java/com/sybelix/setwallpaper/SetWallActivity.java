/*
 * Shows one wallpaper full screen, taken from the id, imgUrl and filename intent extras, with
 * buttons to set it as the device wallpaper, share it and toggle it as a favourite. The favourite
 * state is read once from WALLTABLE when the screen is created and kept in isFavourite. The toggle
 * updates that flag after each delete or successful insert. Tapping the image hides or shows the
 * three buttons. Storage and location permissions are requested through Dexter at the end of
 * onCreate; sharing writes to the MediaStore and fails without storage access.
 */
package com.sybelix.setwallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.util.List;

import unnamed.DatabaseHelper;

public class SetWallActivity extends Activity {
    static int pageIndex = 1;
    /**
     * Tracks whether the three buttons are showing; each tap on the image flips it.
     */
    boolean controlsVisible = true;
    ImageView wallpaperView;
    String wallId;
    String imageUrl;
    String fileName;
    ImageView setWallButton, shareButton, favButton;
    /**
     * Mirrors whether a WALLTABLE row with this RWID exists; after onCreate only the favourite
     * button changes it.
     */
    boolean isFavourite;
    DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wall);
        // Full screen hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dbHelper = new DatabaseHelper(this);
        wallpaperView = findViewById(R.id.imageView);
        // Any of these extras may be absent, leaving its field null.
        wallId = getIntent().getStringExtra("id");
        imageUrl = getIntent().getStringExtra("imgUrl");
        fileName = getIntent().getStringExtra("filename");
        setWallButton = findViewById(R.id.setwallbutton);
        favButton = findViewById(R.id.favouritebutton);
        shareButton = findViewById(R.id.sharebutton);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);

                // The bitmap is a snapshot of the view as drawn, at the view's current on-screen
                // size, not the downloaded image itself.
                Bitmap b = Bitmap.createBitmap(wallpaperView.getWidth(), wallpaperView.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                wallpaperView.draw(c);
                System.out.println("BMP="+b);

                // Each share stores a new image titled "Design" in the MediaStore. insertImage
                // returns null if storing fails, as it does without the storage permission.
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), b, "Design", null);
                if (path == null) {
                    Toast.makeText(SetWallActivity.this, "Share Failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri screenshotUri = Uri.parse(path);

                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                startActivity(Intent.createChooser(intent, "Share"));

            }
        });

        // A wallpaper is a favourite when its id is stored in WALLTABLE
        Cursor favourite = dbHelper.getWritableDatabase()
                .rawQuery("SELECT * FROM WALLTABLE WHERE RWID = ?", new String[]{String.valueOf(wallId)});
        // Example: a missing id extra leaves wallId null. String.valueOf then turns it into the
        // text "null", which is what the query matches.
        isFavourite = favourite.getCount() != 0;
        favourite.close();
        if (isFavourite) {
            favButton.setBackgroundResource(R.mipmap.fav_icon);
        } else {
            favButton.setBackgroundResource(R.mipmap.not_fav_icon);
        }
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete path removes all rows with this RWID; the icon and flag change
                // regardless of how many rows matched.
                if (isFavourite) {
                    dbHelper.getWritableDatabase().execSQL("DELETE FROM WALLTABLE WHERE RWID = ?",
                            new Object[]{String.valueOf(wallId)});
                    Log.e("DATABASEHELPER", "Delete Data: " + wallId);
                    favButton.setBackgroundResource(R.mipmap.not_fav_icon);
                    isFavourite = false;
                    Toast.makeText(SetWallActivity.this, "Remove From Favourite",
                            Toast.LENGTH_SHORT).show();
                } else {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("RWID", wallId);
                    values.put("RWNAME", fileName);
                    values.put("RWURL", imageUrl);
                    boolean isInserted;
                    // insert returns -1 on failure; in that case the icon, the flag and the toast
                    // are all left unchanged.
                    if (db.insert("WALLTABLE", null, values) == -1) {
                        Log.e("DATABASEHELPER", "Insert In Fav Failed :" + fileName);
                        isInserted = false;
                    } else {
                        Log.e("DATABASEHELPER", "Insert In Fav Successfully :" + fileName);
                        isInserted = true;
                    }
                    if (isInserted) {
                        favButton.setBackgroundResource(R.mipmap.fav_icon);
                        isFavourite = true;
                        Toast.makeText(SetWallActivity.this, "Add In Favourite",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Load the wallpaper image into the view
        Picasso imageLoader = Picasso.with(this);
        RequestCreator request;
        // A null URL is passed to Picasso as a null Uri. A blank one such as "  " trims to length
        // 0 and throws, ending onCreate with an exception.
        if (imageUrl == null) {
            request = imageLoader.load((Uri) null);
        } else {
            if (imageUrl.trim().length() == 0) {
                throw new IllegalArgumentException("Path must not be empty.");
            }
            request = imageLoader.load(Uri.parse(imageUrl));
        }
        // No callback is attached, so neither the success nor the failure of the load is reported.
        request.into(wallpaperView, null);
        wallpaperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles all three buttons together; the flag starts true, so the first tap hides
                // them.
                if (controlsVisible) {
                    controlsVisible = false;
                    setWallButton.setVisibility(View.INVISIBLE);
                    favButton.setVisibility(View.INVISIBLE);
                    shareButton.setVisibility(View.INVISIBLE);
                } else {
                    controlsVisible = true;
                    setWallButton.setVisibility(View.VISIBLE);
                    favButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                }
            }
        });
        setWallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden while setBitmap runs on this thread and shown again
                // afterwards, whatever the outcome.
                setWallButton.setVisibility(View.INVISIBLE);
                WallpaperManager myWallpaperManager = WallpaperManager
                        .getInstance(getApplicationContext());
                // Starts as the failure text and is replaced only after setBitmap returns; a
                // missing bitmap or an IOException keeps it.
                String result = "Set Wallpaper Failed";
                try {
                    // The view has no drawable until the image has loaded.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) wallpaperView.getDrawable();
                    Bitmap bitmap = bitmapDrawable == null ? null : bitmapDrawable.getBitmap();
                    if (bitmap != null) {
                        myWallpaperManager.setBitmap(bitmap);
                        result = "Set Wallpaper Successfully";
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The toast tells whether the wallpaper was set.
                setWallButton.setVisibility(View.VISIBLE);
                Toast.makeText(SetWallActivity.this, result,
                        Toast.LENGTH_SHORT).show();
            }
        });
        // Asks for storage and fine location each time the screen is created; the share button's
        // insertImage depends on the storage grant.
        Dexter.withActivity(this).withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    if (ContextCompat.checkSelfPermission(SetWallActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(SetWallActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

            }
        }).check();
    }

}
