/*
 * Opens PlayerNewsActivity with the extras its onCreate reads for one NBA player. Once the
 * player's stories arrive, the first test checks the name, the ECR and ADP ranks, the story list,
 * the follow button's stored result and overlay, the story card opened from a row, and the
 * rankings link. Two more tests cover the ALL sport, where the rank buttons start nothing, and
 * destroying the screen while its loading dialog is still up.
 */
package com.evdenor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.evdenor.news.Utils.Helpers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The player news screen, opened with the extras its onCreate reads. */
public class PlayerNewsTest extends AppTestBase {

    static Intent intent(String sport) {
        // Only the sport differs between tests. team_name carries a team code.
        return new Intent().putExtra("player_id", "3004").putExtra("player_name", "Darius Pembroke")
                .putExtra("player_image", "").putExtra("team_name", "MIL").putExtra("sport", sport);
    }

    @Test
    public void showsPlayerStoriesRanksFollowAndCards() throws Exception {
        PlayerNewsActivity screen = Robolectric.buildActivity(PlayerNewsActivity.class, intent("NBA")).setup().get();
        // The stories load asynchronously, so the list's adapter is waited for before the texts
        // and titles are read.
        waitFor(() -> screen.mPlayerListView.getAdapter() != null);
        assertEquals("Darius Pembroke", screen.tvPlayerName.getText().toString());
        assertEquals("6", screen.tvECR.getText().toString());
        assertEquals("5", screen.tvADP.getText().toString());
        assertEquals("[Pembroke to rest on Wednesday, Pembroke posts 22 and 15]", NewsFeedTest.titles(screen.mPlayerListView).toString());

        // The add button stores the follow, which checkPlayer confirms, and shows the "followed!"
        // overlay in container. StoryTest.settle lets the posted work run first.
        screen.ibAddButton.performClick();
        StoryTest.settle();
        assertTrue(Helpers.checkPlayer("3004", "NBA", screen));
        assertEquals("Darius Pembroke followed!", StoryTest.overlayName((ViewGroup) screen.findViewById(R.id.container)));

        NewsFeedTest.tap(screen.mPlayerListView, 1);
        StoryTest.settle();
        assertEquals(View.VISIBLE, screen.cardOverlay.getVisibility());
        assertEquals("Pembroke posts 22 and 15", screen.tvCardTitle.getText().toString());
        // The card's follow button reads "Remove" only because the player was followed above, so
        // this assert depends on the earlier tap.
        assertEquals("Remove Darius Pembroke", screen.tvBtnFollow.getText().toString());

        screen.ibECR.performClick();
        StoryTest.settle();
        // The ECR button starts a view intent whose data string is the sport's rankings URL.
        assertEquals("http://www.sportsnews.example/nba/rankings/ros-overall.php", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void allSportsScreenOpensNoEmptyRankingPage() throws Exception {
        PlayerNewsActivity screen = Robolectric.buildActivity(PlayerNewsActivity.class, intent("ALL")).setup().get();
        screen.ibECR.performClick();
        screen.ibADP.performClick();
        // A null here means neither rank button started any activity for ALL.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void closingBeforeStoriesLoadClosesTheDialog() throws Exception {
        // create() alone stops before the stories load, so the loading dialog is still showing.
        // Destroying the activity must dismiss it, because a dialog left open after its activity
        // ends leaks its window.
        ActivityController<PlayerNewsActivity> screen = Robolectric.buildActivity(PlayerNewsActivity.class, intent("NBA")).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        screen.destroy();
        assertFalse(loading.isShowing());
    }
}
