/*
 * Tests the device's push subscriptions end to end. MainActivity's GCM set-up stores a
 * registration id, and the helpers here read and change that device's subscriptions directly on
 * the push server over HTTP. Subscriptions are compared as sorted "player/sport/level" strings. In
 * these expectations a sport-wide topic has an empty player id and level 1, a player topic has
 * level 2, and the sport ids are 1 for NFL, 2 for NBA and 3 for MLB. Screens are reached from the
 * side menu, the Edit Team button or overlays in top_holder, and each wait polls until the server
 * reflects the last toggle. The final test runs the splash screen into the main screen and waits
 * for an analytics log hit.
 */
package com.evdenor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.Player;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** My team, the notifications screen, the sport prompt, push and analytics; the subscription toggles, checked on the push server. */
public class PushTest extends AppTestBase {

    /** The device's registration id, once MainActivity's GCM set-up has stored it. */
    static String device(Context context) throws Exception {
        // The id is stored asynchronously, so it is polled. registration returns an empty string
        // while none is stored.
        waitFor(() -> !registration(context).equals(""));
        return registration(context);
    }

    static String registration(Context context) {
        return context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getString("registration_id", "");
    }

    /** A request to the stand-in service at the address of that setting; answers the body. */
    static String call(String service, String method, String path) throws Exception {
        // The base URL comes from the system property that AppTestBase sets.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(service) + path).openConnection();
        c.setRequestMethod(method);
        // A Scanner with the \A delimiter reads the whole body as one token. An empty body would
        // make next() throw NoSuchElementException.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    static String push(String method, String path) throws Exception {
        return call("evdenor.push", method, path);
    }

    /** The device's subscriptions on the push server as player/sport/level, sorted. */
    static List<String> subscriptions(String device) throws Exception {
        // The answer is an object whose subscriptions array holds entries, each with a topic
        // carrying player_id, sport_id and level.
        JSONArray all = new JSONObject(push("GET", "/subscriptions?api_key=k&device_id=" + device)).getJSONArray("subscriptions");
        List<String> topics = new ArrayList<String>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject topic = all.getJSONObject(i).getJSONObject("topic");
            // Sport-wide topics have an empty player_id, which gives strings such as "/2/1".
            topics.add(topic.getString("player_id") + "/" + topic.getString("sport_id") + "/" + topic.getString("level"));
        }
        // Sorting makes the comparison independent of the server's order, so the expected values
        // must also be given in sorted order.
        Collections.sort(topics);
        return topics;
    }

    /** Waits until the push server holds exactly these subscriptions for the device. */
    static void expectSubscriptions(String device, String... expected) throws Exception {
        try {
            // On timeout, the AssertionError is replaced by assertEquals so that the failure shows
            // both the expected and the actual lists. With no expected values, this waits for the
            // device to have no subscriptions.
            waitFor(() -> subscriptions(device).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), subscriptions(device));
        }
    }

    static void subscribe(String device, String player, String sport) throws Exception {
        // Adds a level 2 player topic directly on the server, to set up state that the screens
        // should then reflect.
        push("POST", "/subscriptions?api_key=k&device_id=" + device + "&player_id=" + player + "&level=2&sport_id=" + sport);
    }

    static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The overlay last added to a top_holder. */
    static View overlay(Activity activity) {
        ViewGroup holder = (ViewGroup) activity.findViewById(R.id.top_holder);
        // Overlays are added on top, so the last child is the newest one. For an empty holder,
        // getChildAt(-1) returns null.
        return holder.getChildAt(holder.getChildCount() - 1);
    }

    static ToggleButton toggle(View overlay, int id) {
        return (ToggleButton) overlay.findViewById(id);
    }

    static MainActivity main() {
        // Unlike NewsFeedTest.startMain, this sets no preferences, so the first-start sport prompt
        // can appear.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static <T extends Activity> T openFromMenu(MainActivity main, String title, Class<T> screen) {
        SideMenuTest.tap(SideMenuTest.drawer(main), title);
        // The side menu entry starts the screen. Its intent is taken from the main screen and
        // built into the target activity.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pushRegistersDeviceAndNewsIdOpensStoryCard() throws Exception {
        // A news_id in the launch intent makes MainActivity open that story's card.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("news_id", "50003");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        String device = device(controller.get());
        // The push server's answer to the device, logged by MainActivity.
        waitFor(() -> !ShadowLog.getLogsForTag("response").isEmpty());
        // A POST for the same device answers with its record, and the type field shows it was
        // registered as android.
        assertEquals("android", new JSONObject(push("POST", "/devices?api_key=k&device_id=" + device)).getString("type"));

        final TextView title = (TextView) controller.get().findViewById(R.id.tvCardTitle);
        waitFor(() -> title.getText().toString().equals("Bell traded to New York"));
        // newIntent hands a second news_id to the running activity, and the same card switches to
        // that story.
        controller.newIntent(new Intent().putExtra("news_id", "70001"));
        waitFor(() -> title.getText().toString().equals("Dorsey scores 38 with 11 assists"));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.cardOverlay).getVisibility());
    }

    /** Taps the My Team page's Edit Team button, shown once players are followed. */
    static MyTeamActivity editTeam(MainActivity main) throws Exception {
        // Edit Team shows only once the followed players have loaded, so it is waited for. The
        // first matching view is the one clicked.
        waitFor(() -> shows(main, "Edit Team"));
        ArrayList<View> edit = new ArrayList<View>();
        main.getWindow().getDecorView().findViewsWithText(edit, "Edit Team", View.FIND_VIEWS_WITH_TEXT);
        edit.get(0).performClick();
        return Robolectric.buildActivity(MyTeamActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void myTeamShowsFollowedPlayersTheirNotificationsAndRemoves() throws Exception {
        Helpers.addPlayer("1002", "NFL", RuntimeEnvironment.getApplication());
        Helpers.addPlayer("1001", "NFL", RuntimeEnvironment.getApplication());
        MainActivity main = main();
        String device = device(main);
        // Only 1001 is subscribed on the server, so below, Ward's overlay toggle is on and Bell's
        // is off.
        subscribe(device, "1001", "1");
        final MyTeamActivity team = editTeam(main);
        AlertDialog sports = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select a sport", shadowOf(sports).getTitle().toString());
        // My Team first asks for a sport, and item 0 is NFL.
        shadowOf(sports).clickOnItem(0);
        final GridView grid = (GridView) team.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null);
        // The grid does not follow the order of the addPlayer calls: Ward comes before Bell
        // although 1002 was added first.
        assertEquals("Jalen Ward", ((Player) grid.getAdapter().getItem(0)).getPlayer_name());
        assertEquals("Marcus Bell", ((Player) grid.getAdapter().getItem(1)).getPlayer_name());

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btnNotifications).performClick();
        waitFor(() -> shows(team, "Jalen Ward followed!"));
        assertTrue(toggle(overlay(team), R.id.allupdatesbutton).isChecked());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.btnNotifications).performClick();
        waitFor(() -> shows(team, "Marcus Bell followed!"));
        assertFalse(toggle(overlay(team), R.id.allupdatesbutton).isChecked());

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btnRemove).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove Jalen Ward?", shadowOf(confirm).getTitle().toString());
        // Removing asks for confirmation. idle() runs the posted removal before the count and the
        // stored list are read.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(Arrays.asList("1002"), Arrays.asList(Helpers.loadArray("NFL_my_players", main)));
        // The removal also drops 1001's subscription on the server, which leaves none.
        expectSubscriptions(device);

        // Add Player passes the sport chosen in the dialog to PlayerSearch as passed_sport.
        team.findViewById(R.id.addPlayerView).performClick();
        Intent search = shadowOf(team).getNextStartedActivity();
        assertEquals(PlayerSearch.class.getName(), search.getComponent().getClassName());
        assertEquals("NFL", search.getStringExtra("passed_sport"));
    }

    /** The rows as the notifications screen lists them: sport ids heading their players' names. */
    static List<String> rows(ListAdapter rows) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows that are not Player objects are sport headers, read through toString as their
            // sport id.
            names.add(rows.getItem(i) instanceof Player ? ((Player) rows.getItem(i)).getPlayer_name() : rows.getItem(i).toString());
        }
        return names;
    }

    static HeaderViewListAdapter notificationsList(MainActivity main) throws Exception {
        NotificationsActivity screen = openFromMenu(main, "Notifications", NotificationsActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        // The list has a header view with the three sport toggles, so its adapter is a
        // HeaderViewListAdapter. Its position 0 is that header, and getWrappedAdapter gives the
        // rows without it.
        return (HeaderViewListAdapter) list.getAdapter();
    }

    @Test
    public void notificationsScreenListsTheDeviceSubscriptions() throws Exception {
        MainActivity main = main();
        String device = device(main);
        // A level 1 sport-wide topic for sport 3, MLB, which the header shows as its only checked
        // toggle.
        push("POST", "/subscriptions/sport?api_key=k&device_id=" + device + "&level=1&sport_id=3");
        subscribe(device, "2004", "3");
        subscribe(device, "1001", "1");
        HeaderViewListAdapter list = notificationsList(main);
        View header = list.getView(0, null, null);
        assertFalse(toggle(header, R.id.nflupdatesbutton).isChecked());
        assertTrue(toggle(header, R.id.mlbupdatesbutton).isChecked());
        assertFalse(toggle(header, R.id.nbaupdatesbutton).isChecked());
        // Rows are grouped by sport id, with NFL's 1 before MLB's 3, and each id is followed by
        // its players' names.
        assertEquals(Arrays.asList("1", "Jalen Ward", "3", "Garrett Wynn"), rows(list.getWrappedAdapter()));
    }

    @Test
    public void notificationsScreenTogglesSportsPlayersAndWholeSports() throws Exception {
        MainActivity main = main();
        String device = device(main);
        subscribe(device, "1001", "1");
        subscribe(device, "1002", "1");
        HeaderViewListAdapter list = notificationsList(main);
        ToggleButton nba = toggle(list.getView(0, null, null), R.id.nbaupdatesbutton);
        // Each NBA toggle click adds or removes only the sport topic /2/1 and leaves the player
        // topics alone.
        nba.performClick();
        expectSubscriptions(device, "/2/1", "1001/1/2", "1002/1/2");
        nba.performClick();
        expectSubscriptions(device, "1001/1/2", "1002/1/2");

        ListAdapter rows = list.getWrappedAdapter();
        // Row 1 is Ward: his allBtn removes and then restores his own topic.
        rows.getView(1, null, null).findViewById(R.id.allBtn).performClick();
        expectSubscriptions(device, "1002/1/2");
        rows.getView(1, null, null).findViewById(R.id.allBtn).performClick();
        expectSubscriptions(device, "1001/1/2", "1002/1/2");
        // Row 0 is the header for sport 1: its allBtn removes and then restores the topics of
        // every player under it.
        rows.getView(0, null, null).findViewById(R.id.allBtn).performClick();
        expectSubscriptions(device);
        rows.getView(0, null, null).findViewById(R.id.allBtn).performClick();
        expectSubscriptions(device, "1001/1/2", "1002/1/2");
    }

    @Test
    public void firstStartPromptsForSportAlertsAndLoadSportNotificationsShowsThem() throws Exception {
        MainActivity main = main();
        String device = device(main);
        // On a first start, the sport prompt is the newest overlay in top_holder, with all toggles
        // off.
        View prompt = overlay(main);
        int[] toggles = {R.id.nflupdatesbutton, R.id.mlbupdatesbutton, R.id.nbaupdatesbutton};
        for (int id : toggles) {
            assertFalse(toggle(prompt, id).isChecked());
            toggle(prompt, id).performClick();
        }
        expectSubscriptions(device, "/1/1", "/2/1", "/3/1");
        toggle(prompt, R.id.mlbupdatesbutton).performClick();
        expectSubscriptions(device, "/1/1", "/2/1");
        // Closing removes the prompt's text from the window.
        prompt.findViewById(R.id.notifications_close).performClick();
        assertFalse(shows(main, "Get breaking news alerts for:"));

        ((SportNewsHolderFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).loadSportNotifications();
        waitFor(() -> shows(main, "Get breaking news alerts for:"));
        assertTrue(toggle(overlay(main), R.id.nflupdatesbutton).isChecked());
        assertFalse(toggle(overlay(main), R.id.mlbupdatesbutton).isChecked());
        assertTrue(toggle(overlay(main), R.id.nbaupdatesbutton).isChecked());
        // A second main screen shows no prompt right after setup.
        assertFalse(shows(main(), "Get breaking news alerts for:"));
    }

    @Test
    public void notificationOverlayTogglesSubscribeAndUnsubscribe() throws Exception {
        MainActivity main = main();
        String device = device(main);
        RelativeLayout holder = (RelativeLayout) main.findViewById(R.id.top_holder);
        // showNotificationsView subscribes the player as soon as it opens. The my-player variant
        // below, opened with false, adds its topic only when the toggle is clicked.
        Helpers.showNotificationsView(main, holder, "Jalen Ward", "1001", "", "NFL");
        expectSubscriptions(device, "1001/1/2");
        toggle(overlay(main), R.id.allupdatesbutton).performClick();
        expectSubscriptions(device);
        toggle(overlay(main), R.id.allupdatesbutton).performClick();
        expectSubscriptions(device, "1001/1/2");

        Helpers.showNotificationsViewMyPlayer(main, holder, "Diego Salcedo", "2001", "", "MLB", false);
        toggle(overlay(main), R.id.allupdatesbutton).performClick();
        expectSubscriptions(device, "1001/1/2", "2001/3/2");
        toggle(overlay(main), R.id.allupdatesbutton).performClick();
        expectSubscriptions(device, "1001/1/2");

        // The import variant takes a comma-separated id list and subscribes each player, and a
        // single toggle click removes them all.
        Helpers.showNotificationsViewImport(main, holder, "3001,3004", "NBA");
        expectSubscriptions(device, "1001/1/2", "3001/2/2", "3004/2/2");
        toggle(overlay(main), R.id.allupdatesbutton).performClick();
        expectSubscriptions(device, "1001/1/2");
    }

    @Test
    public void standInsForCrashReportsAdsAndAnalyticsLetTheAppRun() throws Exception {
        // With tutorial_viewed set, the splash screen goes on to start its next activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putBoolean("tutorial_viewed", true).commit();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts its next screen asynchronously. peek leaves the intent in place for
        // the get below.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // Analytics hits show up in the log under the Analytics tag. The test matches the exact
        // message logged for the ALL news view.
        waitFor(() -> ShadowLog.getLogsForTag("Analytics").stream().anyMatch(hit -> hit.msg.equals("hit {category=View Load, action=ALL News & Rumors}")));
    }
}
