/*
 * Checks one category's wallpaper grid, opened with name and id extras: ten wallpapers, four more
 * after scrolling to the end, a toast once nothing is left, and the extras sent to
 * SetWallActivity. A second test feeds hand-written answers through Answers to check which entries
 * are kept and that a broken page changes nothing.
 */
package com.sybelix.setwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.android.volley.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.Wallpaper;

@RunWith(RobolectricTestRunner.class)
public class WallPaperActivityTest {
    @Test
    public void pagesThroughTheCategoryAndOpensOneWallpaper() {
        Intent intent = new Intent().putExtra("name", "Nature").putExtra("id", "1");
        WallPaperActivity activity = Robolectric.buildActivity(WallPaperActivity.class, intent).setup().get();
        assertEquals("Nature", activity.getSupportActionBar().getTitle());
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // The first page holds ten wallpapers; waiting for the first thumbnail's drawable as well
        // means the grid has bound and loaded before the scroll.
        Looping.until(() -> activity.wallpapers.size() == 10
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable() != null);
        // Scrolling by far more than the content height reaches the end of the grid, which the
        // test relies on to ask for the next page.
        grid.scrollBy(0, 100000);
        Looping.until(() -> activity.wallpapers.size() == 14);
        for (int i = 0; i < 14; i++) {
            Wallpaper wallpaper = activity.wallpapers.get(i);
            // Position i holds id 101 + i and the image nature-NN, with i + 1 padded to two
            // digits: i = 0 gives 101 and nature-01.png, i = 13 gives 114 and nature-14.png.
            assertEquals(String.valueOf(101 + i), wallpaper.id);
            assertEquals(String.format("https://wallpapers.example/images/nature-%02d.png", i + 1), wallpaper.imageUrl);
        }
        grid.scrollBy(0, 100000);
        Looping.until(() -> "No More WallPaper".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(14, grid.getAdapter().getItemCount());

        // No ad fills: the fallback interstitial was asked for.
        assertNotNull(activity.interstitialAds.adMobInterstitial);

        // After scrolling, child indexes no longer match adapter positions, so the holder is
        // looked up by position 13, the last wallpaper.
        grid.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.thumbnail).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetWallActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("114", opened.getStringExtra("id"));
        assertEquals("https://wallpapers.example/images/nature-14.png", opened.getStringExtra("imgUrl"));
        // filename is the last path segment of imgUrl.
        assertEquals("nature-14.png", opened.getStringExtra("filename"));
    }

    /** Entries missing a key are skipped; a broken next page leaves the list as it was, with no toast. */
    @Test
    public void readsOnlyCompleteEntriesAndKeepsTheListOnBrokenJson() throws Exception {
        // The first answer keeps only the entries with both w_id and wallpaper, ids 1 and 4; the
        // second is cut off mid-array and serves as the broken next page.
        List<Request<?>> answered = Answers.give("{\"status\":\"1\",\"WALLPAPER_URL\":\"http://images/\",\"data\":["
                + "{\"w_id\":\"1\",\"wallpaper\":\"a.png\"},{\"w_id\":\"2\"},{\"wallpaper\":\"c.png\"},"
                + "{\"w_id\":\"4\",\"wallpaper\":\"d.png\"}]}", "{\"status\":\"1\",\"data\":[");
        try {
            Intent intent = new Intent().putExtra("name", "A").putExtra("id", "1");
            WallPaperActivity activity = Robolectric.buildActivity(WallPaperActivity.class, intent).setup().get();
            Looping.until(() -> answered.size() == 2);
            assertEquals(2, activity.wallpapers.size());
            assertEquals("1", activity.wallpapers.get(0).id);
            assertEquals("http://images/a.png", activity.wallpapers.get(0).imageUrl);
            assertEquals("4", activity.wallpapers.get(1).id);
            // No toast at all: a page that fails to parse must not be reported as the end of the
            // list.
            assertNull(ShadowToast.getLatestToast());
        } finally {
            Answers.stop();
        }
    }
}
