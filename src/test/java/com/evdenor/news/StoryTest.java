/*
 * Tests what opens from a MainActivity news feed under Robolectric. That covers the story card
 * overlay of SportNewsHolderFragment with its follow and close buttons, and the StoryWebView
 * article with its player links. It also covers PlayerCardLayout with its follow, more and close
 * buttons. Feed helpers such as startMain, holder, list, page, tap and titles come statically from
 * NewsFeedTest. settle advances the main looper after each tap so layouts and animations finish,
 * and waitFor is used where a load ends later. Follows are checked through Helpers.checkPlayer
 * with a player id and a sport.
 */
package com.evdenor.news;

import static com.evdenor.news.NewsFeedTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.news.Utils.Helpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The story card, the article view and the player card, opened from the feed. */
public class StoryTest extends AppTestBase {

    /** Runs the card's layout pass and its animations. */
    static void settle() {
        // idleFor runs every main-looper task due within the next two seconds of fake clock time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The player name of the last notifications overlay added to the holder. */
    static String overlayName(ViewGroup top) {
        // The overlay is taken to be the holder's last child, so this must be read before anything
        // else is added to the holder.
        return ((TextView) top.getChildAt(top.getChildCount() - 1).findViewById(R.id.tvPlayer_added_name)).getText().toString();
    }

    /**
     * Flattens a view tree's text into nested lists: a TextView child adds its text and any other
     * child adds its own bracketed list. For example, a holder with one row of GP and YDS gives
     * [[GP, YDS]]. Every child that is not a TextView must be a ViewGroup.
     */
    static String texts(View view) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            texts.add(child instanceof TextView ? ((TextView) child).getText().toString() : texts(child));
        }
        return texts.toString();
    }

    /** The player card last added to the holder, once its player has loaded. */
    static PlayerCardLayout card(ViewGroup top) throws Exception {
        PlayerCardLayout card = (PlayerCardLayout) top.getChildAt(top.getChildCount() - 1);
        // Waits for a non-empty player name, the sign used here that the card has finished
        // loading.
        waitFor(() -> card.tvPlayerName.getText().length() > 0);
        return card;
    }

    static SportNewsHolderFragment openStory(MainActivity main, int page, String title) throws Exception {
        // The holder is fetched before the tap because an article tap puts a StoryWebView in the
        // container instead.
        SportNewsHolderFragment holder = holder(main);
        ListView list = list(main, page);
        tap(list, titles(list).indexOf(title));
        settle();
        return holder;
    }

    @Test
    public void storyAndBreakingCardsFollowAndClose() throws Exception {
        MainActivity main = startMain("NFL");
        SportNewsHolderFragment holder = openStory(main, 1, "Ward limited in practice with sore ankle");
        assertEquals(View.VISIBLE, holder.cardOverlay.getVisibility());
        assertEquals("Ward limited in practice with sore ankle", holder.tvCardTitle.getText().toString());
        String body = holder.tvCardText.getText().toString();
        // (?s) lets . match line breaks, so the body must run from the byline through the wire
        // credit to the fantasy note across several lines.
        assertTrue(body, body.matches("(?s)By Luis Ortega\\s+Jalen Ward was a limited participant.*\\(Metro Sports Wire\\)\\s+Fantasy Impact: The team calls it.*"));
        assertEquals("Follow Jalen Ward", holder.tvBtnFollow.getText().toString());

        holder.btnFollow.performClick();
        settle();
        assertTrue(Helpers.checkPlayer("1001", "NFL", main));
        assertEquals("Jalen Ward followed!", overlayName((ViewGroup) holder.getView().findViewById(R.id.top_holder)));
        assertEquals(View.GONE, holder.cardOverlay.getVisibility());

        // The click goes to the first child of the strip's first child, where the first breaking
        // story sits.
        ViewGroup strip = (ViewGroup) ((ViewGroup) page(main, 1).findViewById(R.id.breaking_holder)).getChildAt(0);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(0).performClick();
        settle();
        assertEquals("Bell traded to New York", holder.tvCardTitle.getText().toString());
        holder.getView().findViewById(R.id.btnClose).performClick();
        settle();
        assertEquals(View.GONE, holder.cardOverlay.getVisibility());
    }

    @Test
    public void removingLastFollowedPlayerEmptiesMyTeam() throws Exception {
        follow("NFL", "1004");
        MainActivity main = startMain("NFL");
        SportNewsHolderFragment holder = openStory(main, 0, "Strand catches two touchdowns");
        assertEquals("Remove Colby Strand", holder.tvBtnFollow.getText().toString());
        // The old myTeam reference is kept so the wait ends once the fragment assigns a new object
        // after the removal.
        Object before = holder.myTeam;
        holder.btnFollow.performClick();
        waitFor(() -> holder.myTeam != before);
        settle();
        assertFalse(Helpers.checkPlayer("1004", "NFL", main));
        // With the only followed player removed, the feed on page 0 has no rows.
        assertEquals(0, list(main, 0).getAdapter().getCount());
    }

    @Test
    public void articleShowsAndItsPlayerLinkOpensCard() throws Exception {
        MainActivity main = startMain("NFL");
        openStory(main, 1, "Quarterback tiers for the playoffs");
        StoryWebView story = (StoryWebView) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Robolectric's WebView shadow records loadDataWithBaseURL, so the article HTML can be
        // read without rendering.
        waitFor(() -> shadowOf(story.webView).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(story.webView).getLastLoadDataWithBaseURL().data;
        String link = "http://www.sportsfeed.example/nfl/players/devon-pryor.php";
        assertTrue(html, html.contains("<h1>Quarterback tiers for the playoffs</h1>")
                && html.contains("Posted by Dana Whitfield on January 7, 2016") && html.contains("<a href=\"" + link + "\">Devon Pryor</a>") && html.contains("Ward</a> sits alone in tier #1"));

        // Simulates a tap on the player link by handing its URL to the WebViewClient, as the
        // WebView would. The card then opens over the article.
        shadowOf(story.webView).getWebViewClient().shouldOverrideUrlLoading(story.webView, link);
        PlayerCardLayout card = card((ViewGroup) story.getView().findViewById(R.id.top_holder));
        assertEquals("Devon Pryor - MIA", card.tvPlayerName.getText().toString());
        assertEquals("[RB, WR]", texts(card.positionHolder));

        shadowOf(main).clickMenuItem(android.R.id.home);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SportNewsHolderFragment);
        // A back stack count of 0 shows that the home button popped the article and that the
        // article was the only entry.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void articleStaysOpenWhenTheScreenTurns() throws Exception {
        ActivityController<MainActivity> screen = mainScreen("NFL");
        openStory(screen.get(), 1, "Quarterback tiers for the playoffs");
        // recreate rebuilds the activity as a configuration change does. The container must get
        // the StoryWebView back rather than a new feed.
        screen.recreate();
        settle();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof StoryWebView);
    }

    @Test
    public void leavingArticleBeforeItLoadsClosesItsDialog() throws Exception {
        MainActivity main = startMain("NFL");
        ListView feed = list(main, 1);
        tap(feed, titles(feed).indexOf("Quarterback tiers for the playoffs"));
        // Runs the article's fragment commit now, so the loading dialog is already showing before
        // any settle.
        main.getSupportFragmentManager().executePendingTransactions();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Removes the article before its page has loaded. Its loading dialog must close with it.
        main.getSupportFragmentManager().popBackStackImmediate();
        assertFalse(loading.isShowing());
    }

    @Test
    public void storyPhotoOpensPlayerCard() throws Exception {
        MainActivity main = startMain("NFL");
        SportNewsHolderFragment holder = openStory(main, 1, "Ward throws for 342 yards and three scores");
        holder.ivCardPlayerImage.performClick();
        PlayerCardLayout card = card((ViewGroup) holder.getView().findViewById(R.id.top_holder));
        assertEquals("Jalen Ward - KC", card.tvPlayerName.getText().toString());
        assertEquals("ECR #2", card.tvPlayerECR.getText().toString());
        assertEquals("vs DEN - Sun 4:25 PM", card.tvPlayerNextGame.getText().toString());
        assertEquals("Playing", card.tvPlayerInLineup.getText().toString());
        assertEquals("[[GP, YDS, TD, FPTS]]", texts(card.statsHolder));
        // Season rows nest one level deeper than the header row, and the 2013 row shows a dash for
        // every stat.
        assertEquals("[[[2015], [16, 4388, 33, 342.1]], [[2014], [15, 3980, 27, 301.5]], [[2013], [-, -, -, -]]]", texts(card.statsHolderFull));
        assertEquals("Ward named a Pro Bowl starter", card.tvStoryTitle.getText().toString());
        assertEquals("[QB]", texts(card.positionHolder));

        assertEquals("Follow", card.openBtn.getText().toString());
        card.openBtn.performClick();
        // The label flips right on click, with no settle in between.
        assertEquals("Remove", card.openBtn.getText().toString());
        assertTrue(Helpers.checkPlayer("1001", "NFL", main));
        card.findViewById(R.id.moreBtn).performClick();
        assertEquals("http://www.sportsfeed.example/nfl/news/jalen-ward.php", shadowOf(main).getNextStartedActivity().getDataString());
        card.findViewById(R.id.closeBtn).performClick();
        // A null parent shows the close button removed the card from the holder.
        assertNull(card.getParent());
    }

    @Test
    public void cardOfPlayerThatDidNotLoadOpensNoEmptyAddress() throws Exception {
        MainActivity main = startMain("NFL");
        // The card is added by hand rather than through a tap, and given an id for which, in this
        // test, no player loads.
        PlayerCardLayout card = new PlayerCardLayout(main);
        ((ViewGroup) holder(main).getView().findViewById(R.id.top_holder)).addView(card);
        card.loadPlayer("999999", "NFL");
        Dialog loading = ShadowDialog.getLatestDialog();
        // Waits for the loading dialog to close, the only sign here that the failed load has
        // ended.
        waitFor(() -> !loading.isShowing());
        card.findViewById(R.id.moreBtn).performClick();
        // Null means the more button started no activity at all, not one with an empty address.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
