/*
 * Runs SplashActivity under Robolectric with and without the tutorial_viewed flag in
 * MyPreferences. With no flag, top_holder shows a tutorial ViewPager with a LinePageIndicator. The
 * button on the last page stores the flag, starts MainActivity and finishes the splash. With the
 * flag already set, the holder has three children and nothing starts at once; MainActivity is
 * started only after waitFor sees an intent.
 */
package com.evdenor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.viewpagerindicator.LinePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The first start shows the tutorial; later starts go from the splash to the main screen. */
public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstStartShowsTutorialWhoseButtonOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RelativeLayout holder = (RelativeLayout) splash.findViewById(R.id.top_holder);
        ViewPager pager = (ViewPager) holder.getChildAt(0);
        assertTrue(holder.getChildAt(1) instanceof LinePageIndicator);

        // Jumps to the last page, then idles the main looper so the pager builds that page before
        // its button is searched for.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tutorialButton(pager).performClick();

        assertTrue(splash.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getBoolean("tutorial_viewed", false));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The last page shows the button; the other pages hold it hidden. */
    static View tutorialButton(ViewPager pager) {
        // Only pages the pager currently holds as children are searched. If none shows a visible
        // button, this fails with an AssertionError instead of returning null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btnTour);
            if (button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        throw new AssertionError("no tutorial button shown");
    }

    @Test
    public void laterStartShowsSplashThenMain() throws Exception {
        // commit writes synchronously, so the flag is stored before setup lets the activity read
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                .edit().putBoolean("tutorial_viewed", true).commit();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(3, ((RelativeLayout) splash.findViewById(R.id.top_holder)).getChildCount());
        // peekNextStartedActivity leaves any intent in place. Null here shows that the main screen
        // is not opened straight away.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
