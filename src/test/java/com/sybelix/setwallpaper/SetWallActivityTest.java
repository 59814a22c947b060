/*
 * Drives SetWallActivity under Robolectric. It covers tapping the image to hide and show the
 * controls, setting the wallpaper, sharing through a test content provider registered under the
 * MediaStore authority, the failures of both actions, and toggling a favourite. open() is the
 * shared entry used here and by FavActivityTest: it grants storage and location permissions,
 * builds the intent with the three extras, and waits until the image is in the view. Results are
 * read from ShadowToast, the shadow WallpaperManager, the provider's recorded fields, and direct
 * queries on WALLTABLE through the activity's dbHelper.
 */
package com.sybelix.setwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SetWallActivityTest {
    /**
     * Permissions are granted before the activity is built, so its startup already sees them. The
     * image URL is built by appending the file name to a fixed prefix.
     */
    static SetWallActivity open(String id, String fileName) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent().putExtra("id", id).putExtra("filename", fileName)
                .putExtra("imgUrl", "http://wallpapers.example/images/" + fileName);
        SetWallActivity activity = Robolectric.buildActivity(SetWallActivity.class, intent).setup().get();
        // Runs the looper, up to 1000 rounds of 10 ms, until Glide has put the image into the
        // view. Setting and sharing both need that drawable.
        Looping.until(() -> activity.wallpaperView.getDrawable() != null);
        return activity;
    }

    @Test
    public void showsSetsAndSharesTheWallpaper() {
        SetWallActivity activity = open("101", "nature-01.png");
        View[] controls = {activity.setWallButton, activity.favButton, activity.shareButton};

        // The first tap hides all three controls, and the second tap shows them again.
        activity.wallpaperView.performClick();
        for (View control : controls) {
            assertEquals(View.INVISIBLE, control.getVisibility());
        }
        activity.wallpaperView.performClick();
        for (View control : controls) {
            assertEquals(View.VISIBLE, control.getVisibility());
        }

        activity.setWallButton.performClick();
        // assertSame proves the wallpaper set is the very bitmap shown on screen.
        assertSame(((BitmapDrawable) activity.wallpaperView.getDrawable()).getBitmap(),
                shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Set Wallpaper Successfully", ShadowToast.getTextOfLatestToast());

        // Registered just before sharing. media records what the activity inserts and writes.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        activity.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The shared stream is the Uri that insert returned, the insert Uri with 1 appended.
        assertEquals(media.picture, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Design", media.values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        // A non-empty file shows that the activity wrote the image through openFile.
        assertTrue(media.file.length() > 0);
    }

    /** Set before the image has loaded, and share without the storage permission, fail and say so. */
    @Test
    public void setBeforeTheImageLoadsAndShareWithoutStorageFail() {
        // Denied before the activity is built, so the share below runs without storage permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent().putExtra("id", "105").putExtra("filename", "nature-05.png")
                .putExtra("imgUrl", "http://wallpapers.example/images/nature-05.png");
        SetWallActivity activity = Robolectric.buildActivity(SetWallActivity.class, intent).setup().get();

        // Clicked without running the looper, so the image has not loaded yet and setting fails.
        activity.setWallButton.performClick();
        assertEquals("Set Wallpaper Failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // With the permission denied, the provider's insert returns null, and the activity reports
        // that as a failed share.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        activity.shareButton.performClick();
        assertEquals("Share Failed", ShadowToast.getTextOfLatestToast());
    }

    /** The host's MediaStore, which Robolectric lacks: keeps one picture in a file, given the storage permission. */
    public static final class MediaProvider extends ContentProvider {
        Uri picture;
        ContentValues values;
        File file;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Checked against the application's permissions, which each test grants or denies
            // beforehand.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            // Copied, so that later changes to the caller's values do not alter what the test
            // reads.
            this.values = new ContentValues(values);
            picture = Uri.withAppendedPath(uri, "1");
            return picture;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            try {
                // Each openFile call makes a new temporary file, and only the latest one is kept
                // in file.
                file = File.createTempFile("picture", ".jpg");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Reports one row updated without storing anything.
            return 1;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void favouriteButtonAddsRemovesAndReaddsOnlyThisWallpaper() {
        SetWallActivity activity = open("101", "nature-01.png");
        // A wallpaper with no WALLTABLE row starts with not_fav_icon.
        assertEquals(R.mipmap.not_fav_icon, shadowOf(activity.favButton.getBackground()).getCreatedFromResId());

        activity.favButton.performClick();
        assertEquals("Add In Favourite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.fav_icon, shadowOf(activity.favButton.getBackground()).getCreatedFromResId());
        assertEquals(1, favourites(activity, "101"));

        // A second tap deletes the row, so the toggle works in both directions.
        activity.favButton.performClick();
        assertEquals("Remove From Favourite", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.not_fav_icon, shadowOf(activity.favButton.getBackground()).getCreatedFromResId());
        assertEquals(0, favourites(activity, "101"));

        activity.favButton.performClick();
        assertEquals(1, favourites(activity, "101"));
        // Another id stays unmarked, and a fresh screen for 101 reads its row back, so favourites
        // are kept per RWID.
        SetWallActivity other = open("102", "nature-02.png");
        assertEquals(R.mipmap.not_fav_icon, shadowOf(other.favButton.getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.fav_icon,
                shadowOf(open("101", "nature-01.png").favButton.getBackground()).getCreatedFromResId());
    }

    /**
     * Counts the WALLTABLE rows whose RWID equals id, through the activity's own dbHelper.
     */
    private static int favourites(SetWallActivity activity, String id) {
        try (Cursor rows = activity.dbHelper.getReadableDatabase()
                .rawQuery("SELECT * FROM WALLTABLE WHERE RWID = ?", new String[]{id})) {
            return rows.getCount();
        }
    }
}
