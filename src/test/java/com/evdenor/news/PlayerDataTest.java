/*
 * Checks two player-data paths of MainActivity against the local server. The first is the update
 * chain that setup starts, which rewrites the stored players of each sport and records a
 * "<sport>_last_check" time in MyPreferences. The second is downloadJSON, which writes a sport's
 * full player list to "<sport>.json" in the files dir and stores the server's last-modified time
 * as "<sport>_DATE".
 */
package com.evdenor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.Player;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The main screen's player update chain and flat player file download. */
public class PlayerDataTest extends AppTestBase {

    @Test
    public void updateChainRewritesPlayersChangedSinceEachLastCheck() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("MyPreferences", 0);
        // NFL was last checked on 2015-10-01; MLB and NBA never were.
        prefs.edit().putLong("NFL_last_check", 1443657600000L).commit();
        // Player 1012 is absent before the chain runs. Finding Lund afterwards shows the chain
        // adds new players as well as updating known ones.
        assertNull(Helpers.getPlayer("1012", "NFL", app));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test treats the appearance of NBA_last_check as the whole chain having finished,
        // because the asserts below read NFL, MLB and NBA players.
        waitFor(() -> prefs.contains("NBA_last_check"));
        assertEquals("DAL", Helpers.getPlayer("1002", "NFL", main).getTeam_id());
        Player lund = Helpers.getPlayer("1012", "NFL", main);
        // A single string checks four fields of the newly added player at once: name, team, ECR
        // rank and ADP rank.
        assertEquals("Xavier Lund ATL 33 40", lund.getPlayer_name() + " " + lund.getTeam_id() + " " + lund.getRank_ecr() + " " + lund.getRank_adp());
        assertEquals("ATL", Helpers.getPlayer("2003", "MLB", main).getTeam_id());
        assertEquals("19", Helpers.getPlayer("2005", "MLB", main).getRank_ecr());
        assertEquals("8", Helpers.getPlayer("3002", "NBA", main).getRank_ecr());
        assertEquals("POR", Helpers.getPlayer("3006", "NBA", main).getTeam_id());
    }

    @Test
    public void downloadOffUiThreadSavesFileAndLastModified() throws Exception {
        MainActivity main = NewsFeedTest.startMain("NFL");
        // downloadJSON runs on its own thread, and join() ensures the file and the preference are
        // written before the reads below.
        Thread download = new Thread(() -> main.downloadJSON("MLB"));
        download.start();
        download.join();
        JSONArray players = new JSONArray(new String(Files.readAllBytes(new File(main.getFilesDir(), "MLB.json").toPath()), "UTF-8"));
        assertEquals(6, players.length());
        assertEquals("Diego Salcedo", players.getJSONObject(0).getString("player_name"));
        // Tue, 01 Mar 2016 00:00:00 GMT
        assertEquals(1456790400000L, main.getSharedPreferences("MyPreferences", 0).getLong("MLB_DATE", 0));
    }
}
