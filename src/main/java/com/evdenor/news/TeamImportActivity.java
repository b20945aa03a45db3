/*
 * Reads the sport from preferences, asks the partners service for the user's imported leagues,
 * then shows the only league directly or lets the user pick one from a dialog. showLeague fills
 * the index-parallel lists players and starred, keeping only players the local player table knows
 * and starring each one. doImport walks those lists, follows each starred player not yet followed,
 * and hands the new ids, comma-joined, to Helpers for the notifications view.
 */
package com.evdenor.news;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdenor.news.API.PartnersApi;
import com.evdenor.news.ListAdapters.PlayerListImportAdapter;
import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.ImportTeam;
import com.evdenor.news.customobjects.Leagues;
import com.evdenor.news.customobjects.Player;
import com.evdenor.news.customobjects.Teams;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the players of the user's team in one imported league, all starred at first. Import
 * follows each starred player not yet followed.
 */
public class TeamImportActivity extends ActionBarActivity {
    String sport;
    ListView list_view;
    TextView tvLeague;
    /**
     * players and starred are parallel by index, so any entry added to or removed from one must be
     * matched in the other.
     */
    ArrayList<Player> players = new ArrayList<Player>();
    ArrayList<Boolean> starred = new ArrayList<Boolean>();
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_import);
        list_view = (ListView) findViewById(R.id.list_view);
        list_view.setEmptyView(findViewById(R.id.empty_list_view));
        tvLeague = (TextView) findViewById(R.id.tvLeague);

        // ALL maps to NFL, as in PlayerListImportAdapter.
        sport = getSharedPreferences("MyPreferences", MODE_PRIVATE).getString("sport", "NFL");
        if (sport.equals("ALL")) {
            sport = "NFL";
        }

        // Dismissed in both the success and the failure callback.
        progressDialog = ProgressDialog.show(this, null, "Loading Teams...", true, false);
        PartnersApi pAPI = new RestAdapter.Builder().setEndpoint(PartnersApi.PARTNERS).build().create(PartnersApi.class);
        // Retrofit 1 on Android runs callbacks on the main thread, which is why they can touch the
        // dialog and views directly.
        pAPI.fetchImportTeam(Helpers.getUserAPIKey(this), sport, new Callback<ImportTeam>() {
            @Override
            public void success(ImportTeam importTeam, Response response) {
                progressDialog.dismiss();
                final List<Leagues> leagues = importTeam.getLeagues();
                // With zero leagues neither branch runs, so the list keeps its empty view.
                if (leagues.size() == 1) {
                    showLeague(leagues.get(0));
                } else if (leagues.size() > 1) {
                    String[] names = new String[leagues.size()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = leagues.get(i).getName();
                    }
                    // The dialog lists names in the same order as leagues, so the tapped index
                    // which picks the matching league.
                    new AlertDialog.Builder(TeamImportActivity.this).setTitle("Select a league")
                            .setItems(names, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showLeague(leagues.get(which));
                                }
                            }).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Concatenating with "" turns a null message into the text "null".
                Log.e("Failed", "" + retrofitError.getLocalizedMessage());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Shows the players of the user's team in the league that the local player table knows.
     */
    public void showLeague(Leagues league) {
        tvLeague.setText(league.getName());
        // Fresh lists each time, so choosing a second league replaces the rows instead of
        // appending to them.
        players = new ArrayList<Player>();
        starred = new ArrayList<Boolean>();
        for (Teams team : league.getTeams()) {
            // Only the team whose id equals the league's user_team_id contributes players; if no
            // team matches, the list is empty.
            if (team.getId().equals(league.getUser_team_id())) {
                for (String player_id : team.getPlayers()) {
                    Player player = Helpers.getPlayer(player_id, sport, this);
                    // Players the local table does not know are skipped in both lists, which keeps
                    // players and starred the same length.
                    if (player != null) {
                        players.add(player);
                        starred.add(true);
                    }
                }
            }
        }
        // The adapter receives these same list objects, and doImport reads starred from them, so
        // star changes made through those lists are what the import uses.
        list_view.setAdapter(new PlayerListImportAdapter(this, players, starred));
    }

    public void doImport(View v) {
        // Example: 1001 starred but already followed, 1002 unstarred, and 1006, 1007, 1011 starred
        // and new give "1006,1007,1011"; 1001 is neither added again nor listed.
        String player_ids = "";
        for (int i = 0; i < players.size(); i++) {
            String player_id = players.get(i).getPlayer_id();
            if (starred.get(i) && !Helpers.checkPlayer(player_id, sport, this)) {
                Helpers.addPlayer(player_id, sport, this);
                player_ids = player_ids.equals("") ? player_id : player_ids + "," + player_id;
            }
        }
        // When nothing new was followed, no notifications view is shown.
        if (!player_ids.equals("")) {
            Helpers.showNotificationsViewImport(this, (RelativeLayout) findViewById(R.id.top_holder), player_ids, sport);
        }
    }
}
