/*
 * Opens PlayerSearch either from the main screen's menu or with a passed_sport extra, as
 * MyTeamActivity does. It waits for the adapter and reads the last names of the shown players. The
 * filter helper drives the menu's filter dialog by item label and follows the nested dialogs in
 * turn. With it, tests change the Showing, Sort By and position choices step by step and check the
 * list after each change. Other tests cover typing in the search box, starring a row to follow a
 * player in the right sport, and tapping a row to open its card.
 */
package com.evdenor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdenor.news.Utils.Helpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Player search from the main menu's search button, and its filter dialog's rules. */
public class PlayerSearchTest extends AppTestBase {

    static PlayerSearch loaded(Intent intent) throws Exception {
        PlayerSearch search = Robolectric.buildActivity(PlayerSearch.class, intent).setup().get();
        // The list is built after the activity starts, so the adapter field is polled before any
        // reads.
        waitFor(() -> search.adapter != null);
        return search;
    }

    /** The search as MyTeamActivity opens it for a sport, without the main screen's player updates. */
    static PlayerSearch searchFor(String sport) throws Exception {
        return loaded(new Intent().putExtra("passed_sport", sport));
    }

    static String names(PlayerSearch search) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < search.adapter.getCount(); i++) {
            names.add(search.adapter.getItem(i).getLast_name());
        }
        return names.toString();
    }

    /** Opens the filter dialog and picks the rows labelled so, one dialog after another. */
    static void filter(PlayerSearch search, String... labels) {
        // Each label names an item in the latest dialog, and clicking it may open a further dialog
        // that the next label reads.
        shadowOf(search).clickMenuItem(R.id.filter_bar_btn);
        for (String label : labels) {
            CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
            int i = 0;
            // Labels such as "Showing: Top ECR" include the current setting, so they change after
            // each choice. A label that is not present runs past the array's end and throws
            // ArrayIndexOutOfBoundsException.
            while (!items[i].toString().equals(label)) {
                i++;
            }
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        }
    }

    @Test
    public void searchFiltersByNameStarsAndOpensCard() throws Exception {
        MainActivity main = NewsFeedTest.startMain("NFL");
        // The player update chain started with the main screen rewrites players; let it finish.
        waitFor(() -> main.getSharedPreferences("MyPreferences", 0).contains("NBA_last_check"));
        shadowOf(main).clickMenuItem(R.id.search_bar_btn);
        // The menu's search button starts PlayerSearch. The intent is taken from the main screen
        // and built into the activity.
        PlayerSearch search = loaded(shadowOf(main).getNextStartedActivity());
        // Ten NFL players in ECR order, including Lund, whom the update chain added.
        assertEquals("[Ward, Bell, Pryor, Strand, Defense, Lund, Kessler, Marsh, Tillman, Fontaine]", names(search));

        search.inputSearch.setText("MA");
        // Filtering happens after the text change, so the count is waited for. Matching is
        // case-insensitive and covers first names: "MA" hits Marcus Bell's first name and the "ma"
        // inside Tillman.
        waitFor(() -> search.adapter.getCount() == 3);
        assertEquals("[Bell, Marsh, Tillman]", names(search));
        View row = search.adapter.getView(1, null, search.mPlayerListView);
        // Rows display the name as "Last, First".
        assertEquals("Marsh, Caleb", ((TextView) row.findViewById(R.id.tvPlayerName)).getText().toString());
        // The star follows the player in NFL and shows the "followed!" overlay in top_holder.
        row.findViewById(R.id.starButton).performClick();
        assertTrue(Helpers.checkPlayer("1011", "NFL", search));
        ViewGroup top = (ViewGroup) search.findViewById(R.id.top_holder);
        assertEquals("Caleb Marsh followed!", StoryTest.overlayName(top));

        NewsFeedTest.tap(search.mPlayerListView, 0);
        // Row 0 of the filtered list is Bell, and the card heads his name with " - " and his team.
        assertEquals("Marcus Bell - NYJ", StoryTest.card(top).tvPlayerName.getText().toString());
        // A player the update chain added has a card on the server too.
        search.inputSearch.setText("Lund");
        waitFor(() -> search.adapter.getCount() == 1);
        NewsFeedTest.tap(search.mPlayerListView, 0);
        assertEquals("Xavier Lund - ATL", StoryTest.card(top).tvPlayerName.getText().toString());
    }

    @Test
    public void starFromMyTeamSearchFollowsInThatSport() throws Exception {
        // On All Sports, My Team asks for a sport and hands it to the search.
        NewsFeedTest.follow("NFL", "1001");
        // PushTest.main sets no preferences, so Edit Team appears for the followed NFL player.
        MainActivity main = PushTest.main();
        SideMenuTest.tap(SideMenuTest.drawer(main), "All Sports");
        MyTeamActivity team = PushTest.editTeam(main);
        // After switching to All Sports, My Team asks for a sport. Item 1 is MLB, as the saved
        // list below shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        team.findViewById(R.id.addPlayerView).performClick();
        PlayerSearch search = loaded(shadowOf(team).getNextStartedActivity());
        search.inputSearch.setText("Wynn");
        waitFor(() -> search.adapter.getCount() == 1);
        search.adapter.getView(0, null, search.mPlayerListView).findViewById(R.id.starButton).performClick();
        // The star adds 2004 to MLB_my_players and leaves the NFL list untouched. The sport comes
        // from the passed extra, not from the main screen's All Sports choice.
        assertEquals("[2004]", Arrays.toString(Helpers.loadArray("MLB_my_players", search)));
        assertEquals("[1001]", Arrays.toString(Helpers.loadArray("NFL_my_players", search)));
    }

    @Test
    public void showingAndSortChoices() throws Exception {
        PlayerSearch search = searchFor("NFL");
        filter(search, "Showing: Top ECR", "Only players ranked in ADP");
        // Restricting the list to ADP-ranked players drops Strand and Lund from the ten.
        assertEquals("[Ward, Bell, Pryor, Defense, Kessler, Marsh, Tillman, Fontaine]", names(search));
        filter(search, "Sort By: ECR", "Average Draft Position");
        // Sorting by ADP swaps Tillman and Fontaine compared with the ECR order.
        assertEquals("[Ward, Bell, Pryor, Defense, Kessler, Marsh, Fontaine, Tillman]", names(search));
        filter(search, "Showing: Top ADP", "All Players");
        // This search skips the main screen's update chain, so Lund is not listed. All Players
        // therefore shows nine, with Strand last.
        assertTrue(names(search).endsWith(", Strand]"));
        filter(search, "Sort By: ADP", "Last Name");
        // Last Name sorting is plain alphabetical, so Defense sorts among the surnames.
        assertEquals("[Bell, Defense, Fontaine, Kessler, Marsh, Pryor, Strand, Tillman, Ward]", names(search));
    }

    @Test
    public void positionChoicesExpandCompositesMatchListsAndSurviveSorting() throws Exception {
        PlayerSearch search = searchFor("NFL");
        // "Select a Position" opens a second dialog. The flex choice covers RB, WR and TE, which
        // matches Bell, Pryor and Strand.
        filter(search, "Showing: Top ECR", "Select a Position", "Flex Position (RB/WR/TE)");
        assertEquals("[Bell, Pryor, Strand]", names(search));
        filter(search, "Showing: FLX", "Select a Position", "Defensive Linemen");
        assertEquals("[Kessler, Tillman]", names(search));
        filter(search, "Showing: DL", "Select a Position", "Defensive Backs");
        assertEquals("[Marsh, Fontaine]", names(search));
        filter(search, "Showing: DB", "Select a Position", "Wide Receivers");
        assertEquals("[Pryor]", names(search));
        filter(search, "Sort By: ECR", "Last Name");
        // Changing the sort keeps the WR filter, so the list is still only Pryor.
        assertEquals("[Pryor]", names(search));
    }

    @Test
    public void clearedSearchLeavesEveryPlayerToShow() throws Exception {
        PlayerSearch search = searchFor("NFL");
        filter(search, "Showing: Top ECR", "Only players ranked in ADP");
        search.inputSearch.setText("an");
        // "an" leaves two matches under the ADP filter.
        waitFor(() -> search.adapter.getCount() == 2);
        search.inputSearch.setText("");
        // Clearing the text restores the eight ADP-ranked players, not the full list. Only
        // switching to All Players then brings the count to nine.
        waitFor(() -> search.adapter.getCount() == 8);
        filter(search, "Showing: Top ADP", "All Players");
        assertEquals(9, search.adapter.getCount());
    }
}
