/*
 * Robolectric tests that start MainActivity fresh for each test and open forms through its side
 * menu with PushTest.openFromMenu. submit fills a form and presses its button. Because the forms
 * finish on their own, returnResult waits for that and hands the result code to the main screen by
 * hand. account() creates users directly on the account service, and every username carries a
 * random UUID so runs do not collide with users made earlier.
 */
package com.evdenor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, login and team import, each started from the side menu; the register form's checks. */
public class AccountsTest extends AppTestBase {
    MainActivity main;

    @Before
    public void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Fills the form's fields in order and presses its button. */
    static void submit(Activity form, String button, String... values) {
        // Order of the register form's fields; exactly two values switch to the login form's
        // username and password fields.
        int[] fields = {R.id.etUsername, R.id.etEmail, R.id.etPassword, R.id.etPasswordRepeat};
        if (values.length == 2) {
            fields = new int[] {R.id.etUsername, R.id.etPassword};
        }
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        ArrayList<View> found = new ArrayList<View>();
        form.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        // The first view whose text contains the label gets clicked, so the label must not also
        // appear in other text above the button.
        found.get(0).performClick();
    }

    /** Waits for the form to finish, then hands its result to the main screen. */
    void returnResult(final Activity form) throws Exception {
        // LoginActivity finishes from its worker thread, so the test waits until the form is
        // finishing before reading its result.
        waitFor(() -> form.isFinishing());
        // Only the result code is delivered, read from the form's shadow, with no data intent.
        shadowOf(main).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
    }

    static String alertMessage() {
        // Reads the most recent alert; it fails if no alert has been shown yet.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** An account made on the account service; answers its API key. */
    static String account(String username, String password) throws Exception {
        // Sends the same password as both password fields, so the service's match check passes.
        return new JSONObject(PushTest.call("evdenor.secure", "POST", "/api/register/?username=" + username
                + "&email=a@b.example&password1=" + password + "&password2=" + password)).getString("apikey");
    }

    @Test
    public void registerStoresKeyAndReportsSuccess() throws Exception {
        RegisterActivity register = PushTest.openFromMenu(main, "Register", RegisterActivity.class);
        submit(register, "Register", "reg-" + UUID.randomUUID(), "fan@mail.example", "pass1", "pass1");
        returnResult(register);
        // Checks the stored key is 32 lowercase hex characters, without knowing its value.
        assertTrue(Helpers.getUserAPIKey(main).matches("[0-9a-f]{32}"));
        assertEquals("Registration Successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerChecksFieldsInOrderThenTheServer() throws Exception {
        RegisterActivity register = PushTest.openFromMenu(main, "Register", RegisterActivity.class);
        String[] messages = {"Please enter an username", "Please enter an email", "Please enter a password",
                "Please enter a repeat password", "Your passwords don't match."};
        String[] values = {"taken-" + UUID.randomUUID(), "fan@mail.example", "pass1", "pass2"};
        // Each pass fills one more field. With filled 0 the form is {" ", "", "", ""}, and the
        // space-only username trips the trimmed check. With filled 4, "pass1" and "pass2" reach
        // the match check.
        for (int filled = 0; filled < messages.length; filled++) {
            String[] form = {" ", "", "", ""};
            System.arraycopy(values, 0, form, 0, filled);
            submit(register, "Register", form);
            assertEquals(messages[filled], alertMessage());
        }
        // Creates the username first so the following valid submission is rejected by the server,
        // not by the form.
        account(values[0], "pass1");
        submit(register, "Register", values[0], values[1], "pass1", "pass1");
        waitFor(() -> "That username is already taken".equals(alertMessage()));
        // An empty key shows the failed registration stored nothing.
        assertEquals("", Helpers.getUserAPIKey(main));
    }

    @Test
    public void loginStoresKeyAndReportsSuccess() throws Exception {
        String username = "fan-" + UUID.randomUUID();
        String key = account(username, "secret");
        LoginActivity login = PushTest.openFromMenu(main, "Login", LoginActivity.class);
        // The wrong password gets past the form's checks, so the alert text comes from the
        // server's message field.
        submit(login, "Login", username, "wrong");
        waitFor(() -> "Invalid username or password".equals(alertMessage()));

        submit(login, "Login", username, "secret");
        returnResult(login);
        assertEquals(key, Helpers.getUserAPIKey(main));
        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teamImportFollowsStarredPlayersOfChosenLeague() throws Exception {
        final String device = PushTest.device(main);
        Helpers.setUserAPIKey(account("coach-" + UUID.randomUUID(), "secret"), main);
        // 1001 is followed beforehand, so the import must neither add it again nor subscribe it.
        Helpers.addPlayer("1001", "NFL", main);
        final TeamImportActivity teamImport = PushTest.openFromMenu(main, "Team Import", TeamImportActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog leagues = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select a league", shadowOf(leagues).getTitle().toString());
        // Picks the first league; the next assertion expects it to be "Sunday Grinders".
        shadowOf(leagues).clickOnItem(0);

        assertEquals("Sunday Grinders", ((TextView) teamImport.findViewById(R.id.tvLeague)).getText().toString());
        ListView list = (ListView) teamImport.findViewById(R.id.list_view);
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Player) list.getAdapter().getItem(i)).getPlayer_id());
        }
        assertEquals(Arrays.asList("1001", "1002", "1006", "1007", "1011"), names);
        // Row 1 is 1002; clicking its star unstars it, so it is left out of the import.
        list.getAdapter().getView(1, null, list).findViewById(R.id.starButton).performClick();

        teamImport.findViewById(R.id.btnImport).performClick();
        // 1001 was there before; the new players follow in list order, and the unstarred 1002 is
        // absent.
        assertEquals(Arrays.asList("1001", "1006", "1007", "1011"), Arrays.asList(Helpers.loadArray("NFL_my_players", main)));
        assertTrue(PushTest.shows(teamImport, "Players imported!"));
        // Only the three newly followed players get subscriptions; 1001 was already followed and
        // 1002 was unstarred.
        PushTest.expectSubscriptions(device, "1006/1/2", "1007/1/2", "1011/1/2");
    }
}
