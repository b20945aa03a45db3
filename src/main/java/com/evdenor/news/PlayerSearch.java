/*
 * Shows a searchable list of players for one sport and lets the user filter and sort it through
 * dialogs. onCreate picks the sport from the intent or from saved preferences, loads the players
 * on a background thread, then builds the adapter on the UI thread, so adapter stays null until
 * that load ends. Typing in the search box feeds the adapter's filter, and tapping a row lays a
 * player card over the screen. The filter menu leads from doFilter to the sort, showing and
 * position dialogs, which set current_sort, current_showing and current_position and push them
 * into the adapter. createPositionMaps fills the position labels and groups the position picker
 * needs.
 */
package com.evdenor.news;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evdenor.news.ListAdapters.PlayerListAdapter;
import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.Player;
import com.evdenor.news.customobjects.PlayerList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlayerSearch extends ActionBarActivity {

    ListView mPlayerListView;
    /**
     * Created on the UI thread only after the player load finishes, so it is null before that; the
     * search watcher checks for null before filtering.
     */
    PlayerListAdapter adapter;
    Context ctx;
    /**
     * Written by the loader thread and read by the UI-thread runnable that thread posts after the
     * assignment.
     */
    ArrayList<Player> players;
    PlayerList list;
    String sport;
    ProgressDialog progressDialog;
    /**
     * Key of the last position picked, such as "QB"; the filter summary shows it when
     * current_showing is Position.
     */
    String current_position = "";

    public enum Sort{
        ECR,
        ADP,
        Name
    }

    public enum Showing{
        ECR,
        ADP,
        Position,
        All
    }

    @InjectView(R.id.inputSearch) EditText inputSearch;

    Showing current_showing = Showing.ECR;

    Sort current_sort = Sort.ECR;

    /**
     * Maps each position key to the label listed in the position picker; createPositionMaps fills
     * it for the current sport.
     */
    Map<String, String> position_map = new HashMap<String, String>();
    /**
     * Holds only the keys that stand for several positions, such as NFL "FLX" to RB, WR and TE; a
     * key absent here matches just itself.
     */
    Map<String, String[]> positions_to_array = new HashMap<String, String[]>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_search);

        ButterKnife.inject(this);

        mPlayerListView = (ListView) findViewById(R.id.list_view);
        ctx = this;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Players");
        progressDialog.show();
        // The back button cancels the dialog but a tap outside it does not, and cancelling leaves
        // the screen because there is nothing to show yet.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        // Any extras at all take this branch, so an intent with extras but no "passed_sport" falls
        // back to NFL rather than to the saved preference.
        if(extras != null) {
            sport = extras.getString("passed_sport", "NFL");
        }
        else {
            sport = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString("sport", "NFL");
            // The saved "ALL" choice has no single player list, so it is narrowed to NFL.
            if(sport.equals("ALL"))
                sport = "NFL";
        }

        // The players load off the UI thread; the adapter and list wiring are posted back with
        // runOnUiThread because views may only be touched there.
        new Thread(new Runnable() {
            public void run() {
                players = Helpers.loadPlayerArray(sport, ctx);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        adapter = new PlayerListAdapter(ctx, players, (RelativeLayout) findViewById(R.id.top_holder), sport);
                        mPlayerListView.setAdapter(adapter);
                    }
                });
            }
        }).start();

        inputSearch.addTextChangedListener(new TextWatcher() {

            // Each change refilters with the whole current text; changes made before the adapter
            // exists are dropped and are not replayed once it loads.
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                if(adapter != null && adapter.getFilter() != null)
                    adapter.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        mPlayerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only once the adapter is set, so adapter is non-null here, and
                // position is the row index, which is also the adapter's index.
                Player temp_player = adapter.getItem(position);
                // The card is sized to fill top_holder, and bringToFront makes it draw above the
                // list.
                PlayerCardLayout card = new PlayerCardLayout(ctx);
                card.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                ((RelativeLayout) findViewById(R.id.top_holder)).addView(card);
                card.bringToFront();
                card.loadPlayer(temp_player.getPlayer_id(), sport);
            }
        });

        Helpers.sendEventTracking("Other", sport + " Player Search", this);
        // Must run after sport is set above, because the maps are chosen by sport.
        createPositionMaps();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
            getMenuInflater().inflate(R.menu.player_search, menu);
            return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean ret = true;

        // Home closes the screen, the filter button opens the filter menu, and any other item is
        // left to the superclass.
        switch(id){
            case android.R.id.home:
                finish();
                break;

            case R.id.filter_bar_btn:
                doFilter();
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Builds a two-entry menu whose labels sum up the current choices; for Position the label is
     * the raw key, for example "Showing: QB".
     */
    public void doFilter(){

        String showing = "Top ECR";
        if(current_showing == Showing.ADP)
            showing = "Top ADP";
        else if(current_showing == Showing.All)
            showing = "All Players";
        else if(current_showing == Showing.Position)
            showing = current_position;

        String sort_string = "ECR";
        if(current_sort == Sort.ADP)
            sort_string = "ADP";
        else if(current_sort == Sort.Name)
            sort_string = "Last Name";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Filter Players")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Do Nothing just close
                    }
                }).setItems(new String[]{"Showing: " + showing, "Sort By: " + sort_string},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the Showing entry and any other index is the Sort entry.
                        if(which == 0)
                            showingDialog();
                        else
                            sortDialog();
                    }
                });
        builder.show();
    }

    public void sortDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sort By:")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Do Nothing just close
                    }
                }).setItems(new String[]{"Expert Consensus Ranking", "Average Draft Position", "Last Name"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Indexes follow the item array above (0 ECR, 1 ADP, 2 Name), so
                        // reordering those labels means changing these checks too.
                        if(which == 0)
                            current_sort = Sort.ECR;
                        else if(which == 1)
                            current_sort = Sort.ADP;
                        else if(which == 2)
                            current_sort = Sort.Name;
                        updateAdapter();
                    }
                });
        builder.show();
    }

    public void showingDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Show these players:")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Do Nothing just close
                    }
                }).setItems(new String[]{"Only players ranked in ECR", "Only players ranked in ADP", "Select a Position", "All Players"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For Position the adapter is not touched yet; it updates only once a
                        // position is picked or the picker is cancelled.
                        if(which == 0)
                            current_showing = Showing.ECR;
                        else if(which == 1)
                            current_showing = Showing.ADP;
                        else if(which == 2)
                            current_showing = Showing.Position;
                        else if(which == 3)
                            current_showing = Showing.All;
                        if(current_showing == Showing.Position)
                            showPositionDialog();
                        else
                            updateAdapter();
                    }
                });
        builder.show();
    }

    /**
     * Needs the adapter to exist; it passes the sort, then the showing choice, then redraws the
     * list.
     */
    public void updateAdapter(){
        adapter.updateSort(current_sort);
        adapter.updatePlayerShowing(current_showing);
        adapter.notifyDataSetChanged();
    }

    public void showPositionDialog(){

        // Labels and keys are filled in one pass over the key set, so pos[i] is always the label
        // of pos_key[i]; the order is the HashMap's iteration order, not insertion order.
        String[] pos = new String[position_map.keySet().size()];
        final String[] pos_key = new String[position_map.keySet().size()];

        int i = 0;
        for(String key : position_map.keySet()) {
            pos[i] = position_map.get(key);
            pos_key[i] = key;
            i++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select a position")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving the picker without a choice falls back to the ECR view instead
                        // of staying in Position mode with no position.
                        current_showing = Showing.ECR;
                        updateAdapter();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Back or a tap outside the picker cancels it the same way.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        current_showing = Showing.ECR;
                        updateAdapter();
                    }
                }).setItems(pos,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For example NFL "FLX" expands to {"RB", "WR", "TE"}, while "QB" has no
                        // group and becomes {"QB"}.
                        current_position = pos_key[which];
                        String[] temp_position;
                        if(positions_to_array.get(current_position) != null)
                            temp_position = positions_to_array.get(current_position);
                        else
                            temp_position = new String[]{current_position};
                        // Uses updatePlayerShowingPosition instead of updateAdapter, so the
                        // Position choice is never passed through updatePlayerShowing.
                        adapter.updateSort(current_sort);
                        adapter.updatePlayerShowingPosition(temp_position);
                        adapter.notifyDataSetChanged();
                    }
                });
        builder.show();
    }

    /**
     * Puts the support action bar into standard navigation mode; getSupportActionBar must not
     * return null here.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 reloads the adapter's list, other results are ignored, and the
        // adapter must already exist.
        if(resultCode == 2){
            adapter.updatePlayerList();
            adapter.notifyDataSetChanged();
        }
    }

    public void createPositionMaps(){
        // Any sport other than MLB and NFL gets the basketball positions in the else branch.
        if(sport.equals("MLB")) {
            position_map.put("1B", "First Basemen");
            position_map.put("2B", "Second Basemen");
            position_map.put("3B", "Third Basemen");
            position_map.put("C", "Catchers");
            position_map.put("SS", "Shortstops");
            position_map.put("OF", "Outfielders");
            position_map.put("SP", "Starting Pitchers");
            position_map.put("RP", "Relief Pitchers");
            position_map.put("DH", "Designated Hitters");
            position_map.put("LF", "Left Fielders");
            position_map.put("CF", "Center Fielders");
            position_map.put("RF", "Right Fielders");
        }
        else if(sport.equals("NFL")) {
            position_map.put("QB", "Quarterbacks");
            position_map.put("RB", "Running Backs");
            position_map.put("WR", "Wide Receivers");
            position_map.put("TE", "Tight Ends");
            position_map.put("K", "Kickers");
            position_map.put("DST", "Defenses");
            position_map.put("DL", "Defensive Linemen");
            position_map.put("LB", "Linebackers");
            position_map.put("DB", "Defensive Backs");
            // FLX, DL and DB are groups, so each also gets an entry in positions_to_array listing
            // the positions it covers.
            position_map.put("FLX", "Flex Position (RB/WR/TE)");
            positions_to_array.put("FLX", new String[]{"RB", "WR", "TE"});
            positions_to_array.put("DL", new String[]{"DT", "DE"});
            positions_to_array.put("DB", new String[]{"S", "CB"});
        }
        else{
            position_map.put("PG", "Point Guards");
            position_map.put("SG", "Shooting Guards");
            position_map.put("SF", "Small Forwards");
            position_map.put("PF", "Power Forwards");
            position_map.put("C", "Centers");
            position_map.put("G", "Guards");
            position_map.put("F", "Forwards");
            position_map.put("SGF", "Shooting Guards / Small Forwards");
            position_map.put("PFC", "Power Forwards / Centers");
            positions_to_array.put("SGF", new String[]{"SG", "SF"});
            positions_to_array.put("PFC", new String[]{"PF", "C"});
        }
    }

}
