/*
 * Exercises the trending screen: the grid of apps the service returns and the link each opens, the
 * review dialog shown on back, and the yes-or-no dialog shown once a review is recorded in shared
 * preferences. ShadowDialog and ShadowToast give the latest dialog and toast, so buttons are
 * clicked and messages read without real windows. The last test feeds hand-written answers through
 * Answers to pin down how the JSON list is read.
 */
package com.sybelix.setwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrendingActivityTest {
    /**
     * Star drawables in rating order: a rating r is expected to show STARS[r - 1], so rating 3
     * maps to ic_star_3.
     */
    private static final int[] STARS = {
            R.drawable.ic_star_1, R.drawable.ic_star_2, R.drawable.ic_star_3, R.drawable.ic_star_4, R.drawable.ic_star_5};

    @Test
    public void listsTheServiceAppsAndOpensOne() {
        TrendingActivity trending = Robolectric.buildActivity(TrendingActivity.class).setup().get();
        RecyclerView grid = trending.recyclerView;
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Icons arrive after the rows, so the wait covers all four rows and a drawable in each,
        // not just the row count.
        Looping.until(() -> grid.getChildCount() == 4 && icon(grid, 0) != null && icon(grid, 1) != null
                && icon(grid, 2) != null && icon(grid, 3) != null);
        String[] names = {"Clock", "Notes", "Weather", "Camera"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }

        // Index 2 is Weather, the third name, so the started intent must carry the weather link.
        grid.getChildAt(2).performClick();
        Intent link = shadowOf(trending).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://apps.example/weather"), link.getData());
    }

    @Test
    public void backBeforeAReviewOffersRatingAndExit() {
        TrendingActivity trending = Robolectric.buildActivity(TrendingActivity.class).setup().get();
        trending.onBackPressed();
        Dialog review = ShadowDialog.getLatestDialog();
        RatingBar rating = review.findViewById(R.id.ratingBar);
        ImageView stars = review.findViewById(R.id.show_text);
        // Every whole rating from 1 to 5 is set in turn, and the star image is checked right after
        // each change.
        for (int rate = 1; rate <= 5; rate++) {
            rating.setRating(rate);
            assertEquals(STARS[rate - 1], shadowOf(stars.getDrawable()).getCreatedFromResId());
        }

        review.findViewById(R.id.btnExit).performClick();
        assertEquals(ExitActivity.class.getName(), shadowOf(trending).getNextStartedActivity().getComponent().getClassName());
        assertTrue(trending.isFinishing());
    }

    @Test
    public void reviewOpensTheStoreAndLaterBackOffersYesOrNo() {
        TrendingActivity trending = Robolectric.buildActivity(TrendingActivity.class).setup().get();
        trending.onBackPressed();
        Dialog review = ShadowDialog.getLatestDialog();
        review.findViewById(R.id.btnReview).performClick();
        // The review click must store appLaunchCountt as true in the notes preferences; with it
        // set, the later back presses here show the yes-or-no dialog instead of the review dialog.
        assertTrue(trending.getSharedPreferences("notes", 0).getBoolean("appLaunchCountt", false));
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.sybelix.setwallpaper"),
                shadowOf(trending).getNextStartedActivity().getData());
        assertEquals("Thanks For Review...", ShadowToast.getTextOfLatestToast());
        // The dialog closes but the screen stays open, unlike the exit path.
        assertFalse(review.isShowing());
        assertFalse(trending.isFinishing());

        trending.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(trending).getNextStartedActivity().getComponent().getClassName());
        assertTrue(trending.isFinishing());

        // A fresh instance in the same test sees the stored preference, so its first back press
        // already shows the yes-or-no dialog.
        TrendingActivity again = Robolectric.buildActivity(TrendingActivity.class).setup().get();
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals(ExitActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /** The list is read only with status true, and an entry missing a key is skipped. */
    @Test
    public void readsOnlyCompleteAppsOfAnAnswerWithStatusTrue() throws Exception {
        // Both entries share one icon prefix; only the second has an icon key, so the first is the
        // one that must be dropped.
        String apps = "\"APP_ICON_URL\":\"http://icons/\",\"result\":[{\"application_link\":\"l1\",\"application_name\":\"A\"},"
                + "{\"application_link\":\"l2\",\"application_name\":\"B\",\"icon\":\"b.png\"}]}";
        // Pairs of answer and expected names: the same list gives [B] under status true and
        // nothing under status false.
        String[][] answersAndNames = {{"{\"status\":true," + apps, "[B]"}, {"{\"status\":false," + apps, "[]"}};
        for (String[] answerAndNames : answersAndNames) {
            List<Request<?>> answered = Answers.give(answerAndNames[0]);
            try {
                TrendingActivity trending = Robolectric.buildActivity(TrendingActivity.class).setup().get();
                // answered grows as requests are served, so a size of one marks the list request
                // as answered before the grid is read.
                Looping.until(() -> answered.size() == 1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lets the grid lay out
                StringBuilder names = new StringBuilder("[");
                for (int i = 0; i < trending.recyclerView.getChildCount(); i++) {
                    names.append(((TextView) trending.recyclerView.getChildAt(i).findViewById(R.id.name)).getText());
                }
                // The answer text is the failure message, so a failing case names itself.
                assertEquals(answerAndNames[0], answerAndNames[1], names.append("]").toString());
            } finally {
                // In finally, so Answers.stop runs even when an assertion in the loop throws.
                Answers.stop();
            }
        }
    }

    /**
     * Null until the icon image has loaded, which is what the waits poll for.
     */
    private static Object icon(RecyclerView grid, int item) {
        return ((ImageView) grid.getChildAt(item).findViewById(R.id.icon)).getDrawable();
    }
}
