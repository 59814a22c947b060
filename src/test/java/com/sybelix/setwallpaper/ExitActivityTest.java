/*
 * Builds ExitActivity through its full lifecycle, checks that its yes and no buttons exist, and
 * checks that a direct back press leaves it finishing.
 */
package com.sybelix.setwallpaper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    @Test
    public void showsTheExitLayoutAndBackClosesIt() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertNotNull(exit.findViewById(R.id.btnYes));
        assertNotNull(exit.findViewById(R.id.btnNo));

        exit.onBackPressed();
        assertTrue(exit.isFinishing());
    }
}
