/*
 * Checks that building an AutoBaseViewHolder rescales the item view's layout size from a 750 px
 * design width to the real screen width.
 */
package com.zalterix.sdk.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AutoBaseViewHolderTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void scalesLayoutSizeByScreenToDesignWidth() {
        Application app = RuntimeEnvironment.getApplication();
        View view = new View(app);
        view.setLayoutParams(new ViewGroup.LayoutParams(150, ViewGroup.LayoutParams.MATCH_PARENT));
        // At w360dp and xhdpi the screen is 720 px wide, so 150 × 720 / 750 gives the 144 asserted
        // below. The MATCH_PARENT height is a constant, not a size, and must come through
        // unscaled.
        new AutoBaseViewHolder(view);
        // 720 px wide screen on a 750 px design
        assertEquals(144, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
    }
}
