/*
 * Drives the navigation drawer of a freshly set-up MainActivity through Robolectric. Each test
 * finds a drawer row by the title of its SideMenuObject and clicks it the way the ListView would.
 * It then checks the stored preferences, the fragment in the container, the next started activity,
 * a toast or an alert dialog. The static helpers drawer, titles and tap take the ListView or
 * activity as an argument, so they work on any MainActivity's drawer. The instance tap uses the
 * drawer fetched in startMain before every test.
 */
package com.evdenor.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.SideMenuObject;
import com.evdenor.news.sidemenu.SideMenuArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The side menu's sport and account rows. */
public class SideMenuTest extends AppTestBase {
    MainActivity main;
    ListView drawer;

    @Before
    public void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = drawer(main);
    }

    static ListView drawer(MainActivity main) {
        // The drawer fragment's root view is cast straight to ListView, so these tests need that
        // fragment's view to be a bare ListView.
        return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    static List<String> titles(ListView drawer) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            titles.add(((SideMenuObject) drawer.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    /** Taps the side menu row with this title, as a user would. */
    static void tap(ListView drawer, String title) {
        int position = titles(drawer).indexOf(title);
        // The row view comes from the adapter with no recycled view, and the position also serves
        // as the row id that performItemClick reports.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
    }

    void tap(String title) {
        tap(drawer, title);
    }

    String nextScreen() {
        // getNextStartedActivity removes the intent it returns. So each check in
        // accountRowsOpenTheirScreens sees only the screen opened by the tap just before it.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listsSportAndAccountRows() {
        assertEquals(Arrays.asList("NFL", "MLB", "NBA", "All Sports", "Login", "Register", "Logout", "Team Import", "Settings", "Notifications"), titles(drawer));
    }

    @Test
    public void headerRowReusedForAnItemShowsItsTitle() {
        ArrayList<SideMenuObject> rows = new ArrayList<SideMenuObject>(Arrays.asList(
                new SideMenuObject("", -1, 0, ""), new SideMenuObject("Login", -1, 0, "LOGIN")));
        SideMenuArrayAdapter adapter = new SideMenuArrayAdapter(main, rows);
        // The view built for the empty-title row at position 0 is passed back as convertView for
        // the Login row. The check is that a reused view gets a wrap-content title height again.
        View row = adapter.getView(1, adapter.getView(0, null, drawer), drawer);
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, row.findViewById(R.id.tvTitle).getLayoutParams().height);
    }

    @Test
    public void sportRowSetsSportAndResetsPager() {
        tap("MLB");
        assertEquals("MLB", main.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString("sport", ""));
        SportNewsHolderFragment holder = (SportNewsHolderFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("MLB", holder.sport);
    }

    @Test
    public void accountRowsOpenTheirScreens() {
        tap("Settings");
        assertEquals(SettingsActivity.class.getName(), nextScreen());
        tap("Register");
        assertEquals(RegisterActivity.class.getName(), nextScreen());
        tap("Login");
        assertEquals(LoginActivity.class.getName(), nextScreen());
        tap("Notifications");
        assertEquals(NotificationsActivity.class.getName(), nextScreen());
    }

    @Test
    public void logoutClearsKey() {
        // A key is stored first so Logout has something to clear. The toast text is read from
        // Robolectric's record of the latest toast.
        Helpers.setUserAPIKey("key-1", main);
        tap("Logout");
        assertEquals("", Helpers.getUserAPIKey(main));
        assertEquals("Logged out!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teamImportWhileLoggedOutAsksForLogin() {
        tap("Team Import");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You must be logged in.", shadowOf(prompt).getTitle().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog button's click is delivered through the main looper. Idling it runs that work
        // before the started activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }
}
