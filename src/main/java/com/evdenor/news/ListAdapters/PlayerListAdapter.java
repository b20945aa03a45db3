/*
 * Drives a searchable player list for one sport, with a star button per row that saves or unsaves
 * a player. Two lists are kept: players, a master copy that sorting reorders, and filtered, the
 * rows actually shown. filtered is rebuilt from the master copy and then cut down by the current
 * showing mode: ECR rank, ADP rank, chosen positions or all. The name filter runs performFiltering
 * off the UI thread and publishResults on it, and publishResults reapplies the showing mode and
 * sort. Saved player ids are loaded through Helpers under a key built from the sport.
 */
package com.evdenor.news.ListAdapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdenor.news.PlayerSearch;
import com.evdenor.news.R;
import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Player list adapter for showing list of players
 */
public class PlayerListAdapter extends ArrayAdapter<Player> {
    String sport;
    private final Context context;
    private ArrayList<Player> players;
    /**
     * The rows shown; getCount and getItem read only this list.
     */
    public ArrayList<Player> filtered;
    LayoutInflater inflater;
    private Filter filter;
    RelativeLayout top_holder;
    /**
     * Saved player ids, compared with each row's id to pick the star icon.
     */
    private String[] savedPlayers;
    PlayerSearch.Showing current_showing = PlayerSearch.Showing.ECR;

    PlayerSearch.Sort current_sort = PlayerSearch.Sort.ECR;
    /**
     * Positions kept by removePosition; it must be set through updatePlayerShowingPosition before
     * the Position mode is used.
     */
    String[] position_showing;

    /**
     * constructor for the player list adapter
     * @param context current context
     * @param players list of players to be displayed
     * @param top_holder for showing the bottom notifications view
     * @param sport the sport of the search showing the list
     */
    public PlayerListAdapter(Context context, ArrayList players, RelativeLayout top_holder, String sport) {
        super(context, R.layout.player_row, players);
        // The caller's list is sorted by ECR in place; filtered is then that same list, while
        // players is a shallow copy of it.
        Collections.sort(players,Player.COMPARE_BY_ECR);
        this.context = context;
        this.filtered = players;
        this.players = (ArrayList<Player>)players.clone();
        this.top_holder = top_holder;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // current_showing starts as ECR, so this branch always runs at construction. The unranked
        // players it drops also leave the caller's list, because filtered is that list.
        if (current_showing == PlayerSearch.Showing.ECR) {
            this.removeECR();
        }

        // The sport of the search that holds this list, e.g. NFL_my_players.
        this.sport = sport;

        // The storage key appends a suffix to the sport, so "NFL" reads "NFL_my_players".
        this.savedPlayers = Helpers.loadArray(sport + "_my_players",context);
    }

    /**
     * updates the way players are sorted
     * @param sort current sorting method
     */
    public synchronized void updateSort(PlayerSearch.Sort sort) {
        // Only the master list is reordered. The visible rows keep their order until filtered is
        // rebuilt from players by updatePlayerShowing, updatePlayerShowingPosition or a filter
        // pass. The lock is the same one performFiltering takes while copying players.
        current_sort = sort;
        if (current_sort == PlayerSearch.Sort.ECR) {
            Collections.sort(players,Player.COMPARE_BY_ECR);
        } else if (current_sort == PlayerSearch.Sort.ADP) {
            Collections.sort(players,Player.COMPARE_BY_ADP);
        }else if (current_sort == PlayerSearch.Sort.Name) {
            Collections.sort(players,Player.COMPARE_BY_NAME);
        }
    }

    /**
     * updates the users player selection
     * @param show type of player selection
     */
    public void updatePlayerShowing(PlayerSearch.Showing show) {
        current_showing = show;
        // Starts again from the full master copy so an earlier filter does not carry over; All
        // keeps every player.
        this.filtered = (ArrayList<Player>)players.clone();
        // All has no branch here, so it keeps the full clone.
        if (show == PlayerSearch.Showing.ECR) {
            removeECR();
        } else if (show == PlayerSearch.Showing.ADP) {
            removeADP();
        } else if (show == PlayerSearch.Showing.Position) {
            removePosition();
        }
    }

    /**
     * updates the list of positions to show
     * @param position positions to include
     */
    public void updatePlayerShowingPosition(String[] position) {
        // Unlike updatePlayerShowing, this stores the positions before filtering, so the Position
        // mode has them.
        current_showing = PlayerSearch.Showing.Position;
        this.filtered = (ArrayList<Player>)players.clone();
        position_showing = position;
        removePosition();
    }

    /**
     * updates the list of players the user has selected
     */
    public void updatePlayerList() {
        // Rows pick up the reloaded ids on their next bind.
        this.savedPlayers = Helpers.loadArray(sport + "_my_players",context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PlayerRowHolder arViewHolder = null;

        if (convertView == null){
            convertView = inflater.inflate(R.layout.player_row,null);
            arViewHolder = new PlayerRowHolder();
            convertView.setTag(arViewHolder);
        }
        else {
            arViewHolder = (PlayerRowHolder)convertView.getTag();
        }
        final Player player = getItem(position);

        TextView tv = (TextView)convertView.findViewById(R.id.tvPlayerName);
        tv.setText(player.getReverse_name());
        arViewHolder.tvPlayerName = tv;

        TextView btv = (TextView)convertView.findViewById(R.id.tvBottomText);
        btv.setText(player.getTeam_id() + " - " + player.getPosition_id());
        arViewHolder.tvBottomText = btv;


        final ImageButton starButton = (ImageButton) convertView.findViewById(R.id.starButton);
        // The tag holds the player id so the click handler reads it from the view itself.
        starButton.setTag(player.getPlayer_id());
        starButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Helpers.addPlayer returns a boolean for the id and sport. On true the handler
                // shows the notifications view in top_holder and the added icon; on false it shows
                // the plain icon. savedPlayers is reloaded so rows bound later match storage. The
                // cast needs context to be a FragmentActivity.
                boolean exists = Helpers.addPlayer(v.getTag().toString(),sport,context);
                savedPlayers = Helpers.loadArray(sport + "_my_players",context);

                ImageButton btn = (ImageButton)v;
                if (exists) {
                    Helpers.showNotificationsView((FragmentActivity) context, top_holder, player.getPlayer_name(), player.getPlayer_id(), player.getSquare_image_url(), sport);
                    btn.setImageResource(R.drawable.player_added);
                }
                else {
                    btn.setImageResource(R.drawable.player_add);
                }
            }

        });

        // The icon is set on every bind because the row view may be recycled from another player.
        if (Arrays.asList(savedPlayers).contains(player.getPlayer_id())) {
            starButton.setImageResource(R.drawable.player_added);
        } else {
            starButton.setImageResource(R.drawable.player_add);
        }

        arViewHolder.starButton = starButton;

        return convertView;
    }

    @Override
    public int getCount() {
        return filtered.size();
    }

    @Override
    public Player getItem(int i) {
        return filtered.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    private class PlayerRowHolder {
        TextView tvPlayerName;
        TextView tvBottomText;
        ImageButton starButton;
    }

    /**
     * Creates filter used for the search bar
     * @return filter for player search
     */
    @Override
    public Filter getFilter() {
        // The filter is created once and reused for later searches.
        if (filter == null) {
            filter = new PlayerNameFilter();
        }
        return filter;
    }

    /**
     * Filter class for searching players by names
     */
    private class PlayerNameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is case-insensitive: the query and each name are lower-cased, so "SMI"
            // matches "Smith".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<Player> filt = new ArrayList<Player>();
                ArrayList<Player> lItems = new ArrayList<Player>();

                // Runs off the UI thread; the master list is copied under the adapter's lock, which
                // updateSort holds while it reorders that list.
                synchronized (PlayerListAdapter.this) {
                    lItems.addAll(players);
                }

                // Keeps each player whose full name contains the query anywhere, in the master
                // list's current order.
                int l = lItems.size();
                for (int i = 0; i < l; i++) {
                    Player m = lItems.get(i);

                    if (m.getPlayer_name().toLowerCase().contains(constraint))
                        filt.add(m);
                }
                result.count = filt.size();
                result.values = filt;
            } else {
                    synchronized (PlayerListAdapter.this) {
                    // An empty query returns a shallow copy of the whole master list.
                    result.values = players.clone();
                    result.count = players.size();
                }
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. filtered becomes the results, and the base ArrayAdapter's own
            // list is cleared and refilled with them; getCount and getItem still read filtered.
            filtered = (ArrayList<Player>) results.values;
            notifyDataSetChanged();
            PlayerListAdapter.this.clear();
            int l = filtered.size();
            for (int i = 0; i < l; i++)
                PlayerListAdapter.this.add(filtered.get(i));

            // The showing mode is applied again, since performFiltering searched the whole master
            // list.
            if (current_showing == PlayerSearch.Showing.ECR) {
                removeECR();
            }
            if (current_showing == PlayerSearch.Showing.ADP) {
                removeADP();
            }
            if (current_showing == PlayerSearch.Showing.Position) {
                removePosition();
            }
            // Only ECR and ADP are re-sorted; for Name the results keep the master list's order,
            // which updateSort has already set.
            if (current_sort == PlayerSearch.Sort.ECR) {
                Collections.sort(filtered,Player.COMPARE_BY_ECR);
            } else if (current_sort == PlayerSearch.Sort.ADP) {
                Collections.sort(filtered,Player.COMPARE_BY_ADP);
            }

            // Invalidation makes the view rebind every row after the list was trimmed and
            // reordered.
            notifyDataSetInvalidated();
        }
    }

    /**
     * Removes all players without an ECR rank
     */
    public void removeECR() {
        // The value "999999" marks a player with no ECR rank. Walking from the end keeps the
        // indexes not yet visited valid as entries are removed.
        for (int j = filtered.size() - 1; j >= 0; j--) {
            if (filtered.get(j).getRank_ecr().equals("999999")) {
                filtered.remove(j);
            }
        }
    }

    /**
     * removes all players without an ADP rank
     */
    public void removeADP() {
        for (int j = filtered.size() - 1; j >= 0; j--) {
            // Same backward walk, with "999999" meaning no ADP rank.
            if (filtered.get(j).getRank_adp().equals("999999")) {
                filtered.remove(j);
            }
        }
    }

    /**
     * removes all players that are not in the list of shown positions
     */
    public void removePosition() {
        for (int j = filtered.size() - 1; j >= 0; j--) {
            boolean found = false;
            // A player's positions are comma separated, and the player is kept if any of them is
            // in position_showing, so "RB,WR" stays when only "WR" is shown.
            List<String> positions = Arrays.asList(filtered.get(j).getPosition_id().split(","));
            for (int i = 0; i < position_showing.length; i++) {
                if (positions.contains(position_showing[i])) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                filtered.remove(j);
            }
        }
    }
}
