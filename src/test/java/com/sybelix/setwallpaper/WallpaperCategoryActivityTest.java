/*
 * Checks the category list: the three categories the service returns, with thumbnails, and a row
 * click that opens WallPaperActivity with that category's name and id. A second test feeds
 * hand-written answers through Answers to check which entries and statuses the reader accepts.
 */
package com.sybelix.setwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.WallpaperCategory;

@RunWith(RobolectricTestRunner.class)
public class WallpaperCategoryActivityTest {
    @Test
    public void listsTheServiceCategoriesAndOpensOne() {
        WallpaperCategoryActivity activity = Robolectric.buildActivity(WallpaperCategoryActivity.class).setup().get();
        assertEquals("Wallpaper", activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // Rows are checked only once all three thumbnails have drawables, since the images load
        // after the rows appear.
        Looping.until(() -> list.getChildCount() == 3 && thumbnail(list, 0) != null
                && thumbnail(list, 1) != null && thumbnail(list, 2) != null);
        String[] names = {"Nature", "City", "Space"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }

        // Row 1 is City, whose id the service gives as 2.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallPaperActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("City", opened.getStringExtra("name"));
        assertEquals("2", opened.getStringExtra("id"));
    }

    /**
     * Null until the row's image has loaded.
     */
    private static Drawable thumbnail(RecyclerView list, int row) {
        return ((ImageView) list.getChildAt(row).findViewById(R.id.thumbnail)).getDrawable();
    }

    /** An entry missing a key is skipped; another status or broken JSON leaves the list empty. */
    @Test
    public void readsOnlyCompleteEntriesOfAnAnswerWithStatusOne() throws Exception {
        // The one entry with all three keys; each case below embeds it.
        String complete = "{\"wallcat_id\":\"2\",\"wallpaper_category\":\"B\",\"wallpaper_category_icon\":\"b.png\"}";
        // Case one: the entry without an icon is dropped, and the complete one gives id 2, name B
        // and the prefix joined to b.png. Case two: status 0 drops everything. Case three: the
        // JSON is cut off before its closing brackets, and the list stays empty.
        String[][] answersAndCategories = {
                {"{\"status\":\"1\",\"WALLPAPER_CATEGORY_IMG_URL\":\"http://images/\",\"wallpaperCategory\":["
                        + "{\"wallcat_id\":\"1\",\"wallpaper_category\":\"A\"}," + complete + "]}", "[2 B http://images/b.png]"},
                {"{\"status\":\"0\",\"WALLPAPER_CATEGORY_IMG_URL\":\"http://images/\",\"wallpaperCategory\":[" + complete + "]}", "[]"},
                {"{\"status\":\"1\",\"wallpaperCategory\":[" + complete, "[]"},
        };
        for (String[] answerAndCategories : answersAndCategories) {
            List<Request<?>> answered = Answers.give(answerAndCategories[0]);
            try {
                WallpaperCategoryActivity activity = Robolectric.buildActivity(WallpaperCategoryActivity.class).setup().get();
                // One served request marks the answer as delivered before categories is read.
                Looping.until(() -> answered.size() == 1);
                List<String> categories = new ArrayList<>();
                for (WallpaperCategory category : activity.categories) {
                    categories.add(category.id + " " + category.name + " " + category.imageUrl);
                }
                // The answer text is the failure message, so a failing case names itself.
                assertEquals(answerAndCategories[0], answerAndCategories[1], categories.toString());
            } finally {
                Answers.stop();
            }
        }
    }
}
