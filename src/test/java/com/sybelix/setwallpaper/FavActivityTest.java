/*
 * Walks the favourites screen from empty, to two entries, and back to one. SetWallActivity's
 * favourite button is the only way entries are added or removed. Both screens share the same
 * database, so the test pauses and resumes FavActivity after each change to make it show the new
 * rows. It then runs the looper until Glide has drawn both thumbnails before tapping one.
 */
package com.sybelix.setwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavActivityTest {
    @Test
    public void showsTheFavouritesOfSetWallActivityAndOpensOne() {
        ActivityController<FavActivity> controller = Robolectric.buildActivity(FavActivity.class).setup();
        FavActivity favourites = controller.get();
        // With no rows, the empty text and add button are visible and the grid is hidden. The add
        // button leads to the category screen.
        assertEquals(View.VISIBLE, favourites.emptyText.getVisibility());
        assertEquals(View.VISIBLE, favourites.addButton.getVisibility());
        assertEquals(View.INVISIBLE, favourites.recyclerView.getVisibility());
        favourites.addButton.performClick();
        assertEquals(WallpaperCategoryActivity.class.getName(),
                shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());

        SetWallActivityTest.open("101", "nature-01.png").favButton.performClick();
        SetWallActivityTest.open("201", "city-01.png").favButton.performClick();
        controller.pause().resume();
        assertEquals(View.INVISIBLE, favourites.emptyText.getVisibility());
        assertEquals(View.INVISIBLE, favourites.addButton.getVisibility());
        assertEquals(View.VISIBLE, favourites.recyclerView.getVisibility());
        RecyclerView grid = favourites.recyclerView;
        Looping.until(() -> grid.getChildCount() == 2 && thumbnail(grid, 0) != null && thumbnail(grid, 1) != null);

        // Child 1 is the second wallpaper added, city-01. Its tap carries the same three extras
        // that WallpaperAdapter puts.
        grid.getChildAt(1).findViewById(R.id.thumbnail).performClick();
        Intent opened = shadowOf(favourites).getNextStartedActivity();
        assertEquals("201", opened.getStringExtra("id"));
        assertEquals("http://wallpapers.example/images/city-01.png", opened.getStringExtra("imgUrl"));
        assertEquals("city-01.png", opened.getStringExtra("filename"));
        SetWallActivity wallpaper = Robolectric.buildActivity(SetWallActivity.class, opened).setup().get();
        // 201 is still a favourite, so the opened screen shows fav_icon. Its click below removes
        // that row, leaving one item after the resume.
        assertEquals(R.mipmap.fav_icon, shadowOf(wallpaper.favButton.getBackground()).getCreatedFromResId());

        wallpaper.favButton.performClick();
        controller.pause().resume();
        assertEquals(1, favourites.recyclerView.getAdapter().getItemCount());
    }

    /**
     * Returns null until Glide has set the image on that item's thumbnail.
     */
    private static Object thumbnail(RecyclerView grid, int item) {
        return ((ImageView) grid.getChildAt(item).findViewById(R.id.thumbnail)).getDrawable();
    }
}
