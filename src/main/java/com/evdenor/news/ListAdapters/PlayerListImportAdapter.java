/*
 * Lists the players of an imported list so the user can mark which to import. Each row shows a
 * name, a team and a square photo. Its star button flips an entry in player_list_starred, a list
 * of booleans read by row position. That list is the caller's own, so the caller sees every
 * toggle, and updatePlayerListStarred swaps in another.
 */
package com.evdenor.news.ListAdapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenor.news.R;
import com.evdenor.news.customobjects.Player;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter for choosing which players of an imported list to add
 */
public class PlayerListImportAdapter extends ArrayAdapter<Player> {
    String sport;
    private final Context context;
    private ArrayList<Player> players;
    /**
     * The rows shown; player_list_starred must have an entry for every index here.
     */
    public ArrayList<Player> filtered;
    LayoutInflater inflater;
    private Filter filter;
    ArrayList<Boolean> player_list_starred;

    /**
     * constructor for adapter
     * @param context current context
     * @param players list of players from import
     * @param starred list of booleans used for whether the user wants to import or not
     */
    public PlayerListImportAdapter(Context context, ArrayList players, ArrayList starred) {
        super(context, R.layout.player_row, players);
        this.context = context;
        // filtered is the caller's list itself, and players is a shallow copy of it.
        this.filtered = players;
        this.players = (ArrayList<Player>)players.clone();
        this.player_list_starred = starred;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The sport comes from the "sport" preference, defaulting to "NFL", and "ALL" is treated
        // as "NFL".
        SharedPreferences settings = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        this.sport = settings.getString("sport", "NFL");

        if (sport.equals("ALL")) {
            sport = "NFL";
        }
    }

    /**
     * update which players are import and which aren't
     * @param starred list of booleans for players
     */
    public void updatePlayerListStarred(ArrayList starred) {
        // The new list replaces the old one by reference and is read on the next bind.
        this.player_list_starred = starred;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PlayerRowHolder arViewHolder = null;

        if (convertView == null){
            convertView = inflater.inflate(R.layout.player_import_row,null);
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
        btv.setText(player.getTeam_id());
        arViewHolder.tvBottomText = btv;

        final ImageButton starButton = (ImageButton) convertView.findViewById(R.id.starButton);
        starButton.setTag(player.getPlayer_id());
        starButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ImageButton btn = (ImageButton)v;
                // Flips the flag stored at the row's position and picks the icon from the new
                // value, so one tap on a false entry sets it true and shows the added icon.
                player_list_starred.set(position, !player_list_starred.get(position));
                if (player_list_starred.get(position)) {
                    btn.setImageResource(R.drawable.player_added);
                }
                else {
                    btn.setImageResource(R.drawable.player_add);
                }
            }

        });

        // The icon is set on each bind because a recycled row may have shown another player.
        if (player_list_starred.get(position)) {
            starButton.setImageResource(R.drawable.player_added);
        } else {
            starButton.setImageResource(R.drawable.player_add);
        }

        arViewHolder.starButton = starButton;

        ImageView iv = (ImageView)convertView.findViewById(R.id.player_image);

        // A null or empty square image URL leaves a fixed fallback photo.
        String image_url = "http://images.newsapp.example/images/photo_missing_square.jpg";
        if (player.getSquare_image_url() != null && !player.getSquare_image_url().equals("")) {
            image_url = player.getSquare_image_url();
        }

        arViewHolder.player_image = iv;

        Picasso.with(context).load(image_url).into(iv);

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
        // Row ids are simply the positions.
        return i;
    }


    private class PlayerRowHolder {
        TextView tvPlayerName;
        TextView tvBottomText;
        ImageButton starButton;
        ImageView player_image;
    }

}
