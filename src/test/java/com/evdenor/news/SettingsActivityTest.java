/*
 * Checks under Robolectric that tapping the NBA button in SettingsActivity shows "Current Choice:
 * NBA" and stores NBA under launch_sport in MyPreferences. It then checks that a MainActivity
 * built after the click copies that value into the sport preference and into the
 * SportNewsHolderFragment in its container.
 */
package com.evdenor.news;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The chosen launch sport is used at the next start. */
public class SettingsActivityTest extends AppTestBase {

    @Test
    public void chosenSportIsUsedAtNextStart() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btnNBA).performClick();
        assertEquals("Current Choice: NBA", ((TextView) settings.findViewById(R.id.tvCurrentChoice)).getText().toString());
        assertEquals("NBA", settings.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString("launch_sport", ""));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("NBA", main.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString("sport", ""));
        assertEquals("NBA", ((SportNewsHolderFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).sport);
    }
}
