/*
 * Starting from the launcher intent, builds each activity, runs the main looper for a while, then
 * prints the screen's visible texts and any showing dialog and saves a picture of it. On a screen
 * that has a pager, it jumps to the last page and clicks the tutorial button if that page shows
 * one. It then follows the next activity the screen started, and stops when there is none. The
 * screen counter numbers the pictures so they sort in visit order.
 */
package com.evdenor.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under its host (README): Robolectric starts the manifest's launcher activity
 * and follows each activity it opens, printing the texts each screen shows and writing a PNG of
 * it under target/screens/. On a first start it presses the tutorial's button, as a new user
 * would. Not part of the test run; started with -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {
    /**
     * Incremented by each show call, including the extra call for a tutorial's last page.
     */
    int screen = 0;

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (intent != null) {
            // The class comes from the intent's component, and the intent itself is passed so the
            // activity sees its extras.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle(1500);
            show(activity);
            // Only screens with a pager are checked; lastTutorialPage answers null when no
            // tutorial button is found.
            View tutorialButton = activity.findViewById(R.id.pager) == null ? null : lastTutorialPage(activity);
            if (tutorialButton != null) {
                System.out.println("-- tap: " + ((TextView) tutorialButton).getText());
                tutorialButton.performClick();
            }
            // Takes the next queued start, or null when the screen started none, which ends the
            // loop; a second start from the same screen is not followed.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    View lastTutorialPage(Activity activity) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // false jumps without smooth scrolling, so the last page is in place after a short settle.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        settle(300);
        show(activity);
        return SplashActivityTest.tutorialButton(pager);
    }

    void settle(long millis) throws Exception {
        // Measured in wall-clock time, so background threads such as network workers get real time
        // to finish while the looper keeps running.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // idle runs the main-thread tasks already queued, such as callbacks posted by workers;
            // the sleep lets those workers move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    void show(Activity activity) throws Exception {
        screen++;
        // For example, the third screen, a SplashActivity, is named "03-SplashActivity".
        String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
        System.out.println("== screen " + name);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may belong to an earlier screen or be dismissed already, so only one
        // still showing is printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // Sized to the laid-out root; with the configured 360dp width at xhdpi (2x), a full-width
        // root is 720 px wide.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("-- picture: " + out.getPath());
    }

    void printTexts(View view) {
        // A hidden view is skipped together with all its children, so texts on other pager pages
        // or in gone layouts are not printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
