/*
 * Shows the players the user follows for one sport in a grid, and opens a notification panel for a
 * chosen player. onCreate reads the saved sport; for "ALL" it first asks the user to pick NFL, MLB
 * or NBA, otherwise it loads at once. loadPlayersFromJSON matches the saved player ids against the
 * sport's full player list on a worker thread, then builds MyTeamGridAdapter on the UI thread. The
 * listener methods showNotificationView and reloadAdapter use that adapter and the sport field.
 * showNotificationView asks the push service for the device's subscription to a player before
 * showing the panel.
 */
package com.evdenor.news;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evdenor.news.API.PartnersApi;
import com.evdenor.news.ListAdapters.MyTeamGridAdapter;
import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.Player;
import com.evdenor.news.customobjects.Subscription;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class MyTeamActivity extends ActionBarActivity implements MyTeamGridAdapter.OnMyTeamUpdateListener {
    /**
     * Sport code used in storage keys, the adapter, the empty-list text and the search screen;
     * comes from preferences or from the picker dialog.
     */
    String sport;
    @InjectView(R.id.gridview) GridView gridview;
    Context ctx;
    ArrayList<Player> player_list;
    MyTeamGridAdapter adapter;
    /**
     * Shared by both loading paths; each call replaces it with a new dialog, and cancelling it
     * closes the activity.
     */
    ProgressDialog progressDialog;
    ListView mPlayerListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        ButterKnife.inject(this);
        ctx = this;
        SharedPreferences prefs = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // With nothing stored the screen defaults to NFL.
        sport = prefs.getString("sport", "NFL");
        // "ALL" names no single sport, so loading waits for a pick, and the three dialog items
        // must stay in the same order as the index checks below.
        if (sport.equals("ALL")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle("Select a sport").setItems(new String[]{"NFL", "MLB", "NBA"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item
                    if (which == 0) {
                        sport = "NFL";
                    } else if (which == 1) {
                        sport = "MLB";
                    } else if (which == 2) {
                        sport = "NBA";
                    }
                    loadPlayersFromJSON();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            loadPlayersFromJSON();
        }
        // The event is sent as soon as the dialog is shown, before any pick, so in the "ALL" case
        // its label reads "ALL Edit Team".
        Helpers.sendEventTracking("My Players Customization",sport+" Edit Team",this);

    }


    /**
     * Both branches end on the UI thread by giving the grid a fresh adapter, setting its empty
     * view and dismissing the dialog, so the grid is only filled after the worker has finished.
     */
    public void loadPlayersFromJSON() {
        TextView tv  =  (TextView) findViewById(R.id.TVempty_list_view);
        // Set before loading so the empty view already names the current sport if no players
        // match.
        tv.setText("You are not following any "+sport+" players.");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Players");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        // The back button cancels the dialog and closes the activity, while touches outside it are
        // ignored.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });


        // Storage is read off the UI thread, and views are only touched inside runOnUiThread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Saved ids live under a per-sport key, for example "NBA_my_players", so each
                // sport keeps its own team.
                String [] short_list = Helpers.loadArray(sport+ "_my_players", ctx);
                if (short_list.length == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.addPlayerView).setVisibility(View.VISIBLE);
                            // An empty list still gets an adapter, so the grid shows its empty
                            // view instead of staying blank.
                            player_list = new ArrayList<Player>();
                            adapter = new MyTeamGridAdapter(ctx, player_list, sport);
                            gridview.setAdapter(adapter);
                            gridview.setEmptyView(findViewById(R.id.empty_list_view));
                            progressDialog.dismiss();
                        }
                    });
                } else {
                    // player_list is assigned here on the worker and only read by the posted
                    // runnable, which runs after this assignment.
                    ArrayList<Player> players_sql_list = Helpers.loadPlayerArray(sport, ctx);
                    player_list = new ArrayList<Player>();

                    // keep only the players saved for this sport
                    List<String> saved_ids = Arrays.asList(short_list);
                    // Order follows the full player list, not the saved ids. Saved ids with no
                    // matching player are dropped, and duplicate ids add nothing. For example, ids
                    // ["12","40"] against players 5, 12 and 40 give [12, 40].
                    for (Player current : players_sql_list) {
                        if (saved_ids.contains(current.getPlayer_id())) {
                            player_list.add(current);
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.addPlayerView).setVisibility(View.VISIBLE);
                            adapter = new MyTeamGridAdapter(ctx, player_list, sport);
                            gridview.setAdapter(adapter);
                            gridview.setEmptyView(findViewById(R.id.empty_list_view));
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    @Override
    public void showNotificationView(final Player player) {
        // The device registration id is kept in preferences named after MainActivity; with none
        // stored, no request is made and no panel appears.
        SharedPreferences notificationPrefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        if (!notificationPrefs.getString("registration_id", "").equals("")) {
            // load subscription for this device and player_id
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading Player Notifications");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });

            OkHttpClient okHttpClient = new OkHttpClient();
            // Reads that take longer than 20 seconds end in failure().
            okHttpClient.setReadTimeout(20000, TimeUnit.MILLISECONDS);

            RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient)).setEndpoint(PartnersApi.PUSH).build();
            PartnersApi pAPI = restAdapter.create(PartnersApi.class);

            Callback<Subscription> callback = new Callback<Subscription>() {
                @Override
                public void success(Subscription subscription, Response response) {
                    String level = "0";
                    // The level stays "0" unless the reply holds exactly one non-null
                    // subscription; zero or several subscriptions count as "0".
                    if (subscription.getSubscriptions().size() == 1) {
                        if (subscription.getSubscriptions().get(0) != null){
                            level = subscription.getSubscriptions().get(0).getTopic().getLevel();
                        }
                    }
                    progressDialog.dismiss();
                    boolean all_on = false;
                    // Only level "2" turns the panel's all-notifications switch on; any other
                    // level leaves it off.
                    if (level.equals("2")) {
                        all_on = true;
                    }

                    // The panel is added inside top_holder using the tapped player's name, id and
                    // large image.
                    Helpers.showNotificationsViewMyPlayer((FragmentActivity) ctx, (RelativeLayout) findViewById(R.id.top_holder),player.getPlayer_name(),
                            player.getPlayer_id(), player.getLarge_image_url(),sport,
                            all_on);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // On failure the error is only logged and the dialog dismissed, so no panel is
                    // shown.
                    Log.e("Failed", "" + retrofitError.getLocalizedMessage());
                    progressDialog.dismiss();
                }
            };
            // The call returns at once; the dialog stays up until one of the two callbacks runs.
            pAPI.getSubscriptionsForPlayer("YOUR_API_KEY", notificationPrefs.getString("registration_id", ""), player.getPlayer_id(),callback);
        }
    }

    /**
     * Opens player search for the current sport, so edits there change the saved ids this screen
     * reads.
     */
    public void doEditBtn(View v) {
        Intent intent = new Intent(this, PlayerSearch.class);
        intent.putExtra("passed_sport", sport);
        startActivity(intent);
    }

    /**
     * Relies on adapter having been set by loadPlayersFromJSON; it only tells the grid to redraw
     * the current list.
     */
    @Override
    public void reloadAdapter() {
        adapter.notifyDataSetChanged();
    }
}
