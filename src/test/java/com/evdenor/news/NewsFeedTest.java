/*
 * Drives MainActivity's SportNewsHolderFragment through Robolectric. The helpers seed the launch
 * sport and the followed players in shared preferences, start the screen, wait for a pager page's
 * story list to get an adapter, and then read titles, bold state and breaking-news cards from it.
 * A refresh is triggered by calling the SwipeRefreshLayout's private listener directly. Each test
 * then waits until the holder's news or myTeam field is replaced before it checks the new list.
 * Stories come from the local server that AppTestBase starts, so titles and counts depend on that
 * server's data.
 */
package com.evdenor.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.news.ListAdapters.StoryListAdapater;
import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.News;

import java.lang.reflect.Field;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The sport's feed tabs and the followed players' tab (page 0) of the main screen. */
public class NewsFeedTest extends AppTestBase {

    /** The main screen on a later start with the given launch sport. */
    static MainActivity startMain(String sport) {
        return mainScreen(sport).get();
    }

    static ActivityController<MainActivity> mainScreen(String sport) {
        Context app = RuntimeEnvironment.getApplication();
        // Setting launch_sport before setup makes the activity open on that sport. commit() writes
        // the preference synchronously.
        app.getSharedPreferences("MyPreferences", 0).edit().putString("launch_sport", sport).commit();
        // Turning off show_sports_notification keeps away the sport alert prompt that PushTest
        // sees when it starts the main screen without these preferences.
        app.getSharedPreferences("preferencename", 0).edit().putBoolean("show_sports_notification", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void follow(String sport, String... ids) {
        // Replaces the sport's "<sport>_my_players" list with exactly these ids. A later call
        // overwrites the list instead of appending to it, which the my-team test relies on when it
        // swaps 1002 for 1001 and 1004.
        Helpers.saveArray(ids, sport + "_my_players", RuntimeEnvironment.getApplication());
    }

    static SportNewsHolderFragment holder(MainActivity main) {
        return (SportNewsHolderFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The pager page's view, once its story list has an adapter. */
    static View page(MainActivity main, int page) throws Exception {
        SportNewsHolderFragment holder = holder(main);
        // All three checks are needed. The pager registers a fragment before its view exists, and
        // the list's adapter is set later than the view, so returning earlier could give a page
        // with no rows.
        waitFor(() -> holder.adapter.getRegisteredFragment(page) != null && holder.adapter.getRegisteredFragment(page).getView() != null
                && ((ListView) holder.adapter.getRegisteredFragment(page).getView().findViewById(R.id.storyListView)).getAdapter() != null);
        return holder.adapter.getRegisteredFragment(page).getView();
    }

    static ListView list(MainActivity main, int page) throws Exception {
        return (ListView) page(main, page).findViewById(R.id.storyListView);
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are cast to News, so this helper only works on adapters that hold News.
            titles.add(((News) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    static void tap(ListView list, int row) {
        // performItemClick needs a row view. Building one from the adapter, with the list as
        // parent, gives the click a view without the list having laid out its children; row serves
        // as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    static boolean bold(ListView list, int row) {
        Typeface face = ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tvTitle)).getTypeface();
        // A null typeface counts as not bold. Only a style of exactly BOLD counts, so BOLD_ITALIC
        // would read as false.
        return face != null && face.getStyle() == Typeface.BOLD;
    }

    /** Pulls the page's list down, as a user refreshes it. */
    static void pull(SportNewsHolderFragment holder, int page) throws Exception {
        // The OnRefreshListener is held in SwipeRefreshLayout's private mListener field. Calling
        // it runs the same callback that a pull gesture triggers, without simulating any touches.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(((StoryTableFragment) holder.adapter.getRegisteredFragment(page)).swipeLayout)).onRefresh();
    }

    static String next(MainActivity main) {
        // getNextStartedActivity removes the intent it returns, so each call reports the launch
        // that follows the previous one.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void feedTabsShowStoriesWithBreakingStripAndRefresh() throws Exception {
        MainActivity main = startMain("NFL");
        SportNewsHolderFragment holder = holder(main);
        // With no players followed, the pager opens on page 1, the sport's feed. Page 0 is the
        // followed players' tab.
        assertEquals(1, holder.viewPager.getCurrentItem());
        ListView feed = list(main, 1);
        assertEquals(6, feed.getAdapter().getCount());
        assertEquals("Ward named a Pro Bowl starter", titles(feed).get(0));
        // The breaking story is kept out of the list and shown as a card in breaking_holder
        // instead, which the next lines check.
        assertFalse(titles(feed).contains("Bell traded to New York"));
        // The cards sit two ViewGroups deep inside breaking_holder, and a card's second child
        // holds its title text.
        ViewGroup cards = (ViewGroup) ((ViewGroup) ((ViewGroup) page(main, 1).findViewById(R.id.breaking_holder)).getChildAt(0)).getChildAt(0);
        assertEquals(1, cards.getChildCount());
        assertEquals("Bell traded to New York", ((TextView) ((ViewGroup) cards.getChildAt(0)).getChildAt(1)).getText().toString());

        // Tapping the third tab moves to page 2. Its list holds the same stories as page 1, which
        // feed still refers to.
        holder.tabsStrip.getChildAt(2).performClick();
        assertEquals(titles(feed), titles(list(main, 2)));
        // The refresh replaces holder.news with a new object. Waiting for the reference to change
        // therefore detects a finished reload even when the content is identical.
        Object before = holder.news;
        pull(holder, 1);
        waitFor(() -> holder.news != before);
        assertEquals(6, list(main, 1).getAdapter().getCount());
    }

    @Test
    public void tappedStoryIsDrawnUnBold() throws Exception {
        ListView feed = list(startMain("MLB"), 1);
        // The row is looked up by title rather than fixed, because the feed order comes from the
        // server's data.
        int row = titles(feed).indexOf("Salcedo hits 30th homer");
        assertTrue(bold(feed, row));
        tap(feed, row);
        assertFalse(bold(feed, row));
        // Another row must stay bold, so the tap changed only that story. When the tapped row is
        // 0, row 1 is checked instead.
        assertTrue(bold(feed, row == 0 ? 1 : 0));
    }

    @Test
    public void storyFromTheNoonHourCountsItsAgeFromNoon() {
        // Takes today's 12:00 UTC, or yesterday's if that time is still ahead, so the story's
        // publish time is always in the past.
        Instant noon = Instant.now().truncatedTo(ChronoUnit.DAYS).plus(12, ChronoUnit.HOURS);
        if (noon.isAfter(Instant.now())) {
            noon = noon.minus(1, ChronoUnit.DAYS);
        }
        News story = new News();
        // Instant.toString gives ISO-8601 text with a "T" separator and a "Z" suffix. Replacing
        // them yields a "yyyy-MM-dd HH:mm:ss" timestamp with no zone letter.
        story.setPublished(noon.toString().replace("T", " ").replace("Z", ""));
        story.setPlayer_image_url("");
        Context app = RuntimeEnvironment.getApplication();
        StoryListAdapater adapter = new StoryListAdapater(app, Arrays.asList(story));
        // The age is measured both before and after getView, and either duration text is accepted.
        // A unit boundary crossed while the row renders therefore cannot fail the test.
        long before = System.currentTimeMillis() - noon.toEpochMilli();
        String age = ((TextView) adapter.getView(0, null, new ListView(app)).findViewById(R.id.tvSource)).getText().toString();
        long after = System.currentTimeMillis() - noon.toEpochMilli();
        assertTrue(age, age.equals(adapter.toDuration(before)) || age.equals(adapter.toDuration(after)));
    }

    @Test
    public void myTeamFetchesOnePlayerThenSeveralPlayersWithTheirBreakingNews() throws Exception {
        // Following only 1002 before the start makes the pager open on page 0, showing that one
        // player's stories.
        follow("NFL", "1002");
        MainActivity main = startMain("NFL");
        SportNewsHolderFragment holder = holder(main);
        assertEquals(0, holder.viewPager.getCurrentItem());
        assertEquals("[Bell expected to start right away]", titles(list(main, 0)).toString());
        ViewGroup breaking = (ViewGroup) page(main, 0).findViewById(R.id.breaking_holder);
        assertEquals(2, breaking.getChildCount());

        // follow overwrites the list, so 1002 is dropped. A new holder.myTeam object marks that
        // the refresh for 1001 and 1004 has returned.
        follow("NFL", "1001", "1004");
        Object before = holder.myTeam;
        pull(holder, 0);
        waitFor(() -> holder.myTeam != before);
        // The stories of both players are merged into one list rather than grouped by player:
        // Ward, Ward, Strand, Ward.
        assertEquals("[Ward named a Pro Bowl starter, Ward limited in practice with sore ankle, Strand catches two touchdowns, "
                + "Ward throws for 342 yards and three scores]", titles(list(main, 0)).toString());
        // Bell's breaking story goes with him.
        assertEquals(0, breaking.getChildCount());
        // The background is cleared along with the children, so an emptied holder draws nothing.
        assertNull(breaking.getBackground());
    }

    @Test
    public void myTeamNoPlayersThenPlayerWithoutNewsViews() throws Exception {
        MainActivity main = startMain("NFL");
        SportNewsHolderFragment holder = holder(main);
        // Tapping tab 0 moves from the feed to the followed-players tab. With nobody followed,
        // that tab shows noPlayersTextView.
        holder.tabsStrip.getChildAt(0).performClick();
        View page = page(main, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.noPlayersTextView).getVisibility());
        page.findViewById(R.id.noPlayersTextView).performClick();
        assertEquals(PlayerSearch.class.getName(), next(main));

        follow("NFL", "1005");
        pull(holder, 0);
        // The new myTeam value marks that the fetch for 1005 is done. That player has no stories
        // on the server.
        waitFor(() -> holder.myTeam != null);
        assertEquals(0, list(main, 0).getAdapter().getCount());
        // With a player followed but no stories, empty_list_view and edit_team_view show in place
        // of noPlayersTextView. The first child of edit_team_view opens MyTeamActivity.
        assertEquals(View.GONE, page.findViewById(R.id.noPlayersTextView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_list_view).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.edit_team_view).getVisibility());
        ((ViewGroup) page.findViewById(R.id.edit_team_view)).getChildAt(0).performClick();
        assertEquals(MyTeamActivity.class.getName(), next(main));
    }
}
