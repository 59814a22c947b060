/*
 * Checks the start screen's navigation on Robolectric: after a second the RelativeLayout with id
 * linearLayout still holds no child views, its two buttons open the category list and the
 * favourites, and back opens the trending screen and finishes this one.
 */
package com.sybelix.setwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Test
    public void opensCategoriesAndFavouritesAndBackOpensTrending() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(start.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((RelativeLayout) start.findViewById(R.id.linearLayout)).getChildCount());

        // getNextStartedActivity takes each intent off the queue, so every assertion sees only the
        // launch caused by the action just before it.
        start.categoryButton.performClick();
        assertEquals(WallpaperCategoryActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.favButton.performClick();
        assertEquals(FavActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        start.onBackPressed();
        assertEquals(TrendingActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
