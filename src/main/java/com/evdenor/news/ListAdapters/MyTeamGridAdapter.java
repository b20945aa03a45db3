/*
 * Shows the user's saved players for one sport in a grid, each cell with a name, a large photo,
 * and remove and notifications buttons. The hosting context must implement OnMyTeamUpdateListener.
 * Removing a player goes through a confirmation dialog, then Helpers.addPlayer, a removal from the
 * shared list and finally reloadAdapter; the notifications button hands the player to
 * showNotificationView. Button colours follow the sport string given at construction.
 */
package com.evdenor.news.ListAdapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenor.news.R;
import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.Player;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter used for displaying player my team grid
 */
public class MyTeamGridAdapter extends ArrayAdapter<Player> {

    /**
     * callback functions for updating the gridview displayed
     */
    public interface OnMyTeamUpdateListener {
        /**
         * Called after a player has been taken out of the list so the host can refresh the grid.
         */
        void reloadAdapter();
        /**
         * Called with the tapped cell's player so the host can show that player's notification
         * view.
         */
        void showNotificationView(Player player);
    }
    private final Context context;
    private ArrayList<Player> players;
    LayoutInflater inflater;
    String sport;
    OnMyTeamUpdateListener mCallback;

    /**
     * players is the same list handed to ArrayAdapter, so removing from it here also changes what
     * the base class holds.
     */
    public MyTeamGridAdapter(Context context, ArrayList players, String sport) {
        super(context, R.layout.player_row, players);
        this.context = context;
        this.players = players;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sport = sport;
        // The context is the only source of the listener; if it does not implement the interface,
        // construction fails with a ClassCastException.
        try {
            mCallback = (OnMyTeamUpdateListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnNeedStoryLoadListener");
        }
    }

    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public Player getItem(int i) {
        return players.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Holds the player name, player_image, notifications button and remove button of a row
     */
    private class MyPlayerRowHolder {
        TextView tvPlayerName;
        ImageView player_image;
        Button btnRemove;
        Button btnNotifications;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyPlayerRowHolder arViewHolder;

        if (convertView == null){
            convertView = inflater.inflate(R.layout.my_player_row,null);
            arViewHolder = new MyPlayerRowHolder();
            convertView.setTag(arViewHolder);
        }
        else {
            arViewHolder = (MyPlayerRowHolder)convertView.getTag();
        }
        final Player player = getItem(position);

        Log.e("Width",convertView.getWidth()+"");

        TextView tv = (TextView)convertView.findViewById(R.id.tvPlayerName);
        tv.setText(player.getPlayer_name());
        arViewHolder.tvPlayerName = tv;

        ImageView iv = (ImageView)convertView.findViewById(R.id.player_image);

        // A null or empty large image URL leaves a fixed fallback photo.
        String image_url = "http://images.newsapp.example/images/photo_missing_square.jpg";
        if (player.getLarge_image_url() != null && !player.getLarge_image_url().equals("")) {
            image_url = player.getLarge_image_url();
        }

        arViewHolder.player_image = iv;

        Button btnRemove = (Button)convertView.findViewById(R.id.btnRemove);
        final Button btnNotifications = (Button)convertView.findViewById(R.id.btnNotifications);

        // A fresh listener is attached on every bind, so a recycled cell always acts on the
        // position it was last bound to.
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ask for confirmation before removing the player
                new AlertDialog.Builder(context)
                        .setTitle("Remove " + players.get(position).getPlayer_name() + "?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // On confirmation the player's id and this adapter's sport go to
                                // Helpers.addPlayer before the row is dropped. The list is read at
                                // click time, so position must still index the same player;
                                // reloadAdapter then lets the host redraw without it.
                                Helpers.addPlayer(players.get(position).getPlayer_id(), sport, context);
                                players.remove(position);
                                mCallback.reloadAdapter();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .show();
            }
        });

        btnNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.showNotificationView(player);
            }
        });

        // NFL, MLB and NBA each get their own button colour; any other sport keeps the colours
        // from the layout.
        if (sport.equals("NFL")) {
            btnRemove.setBackgroundColor(context.getResources().getColor(R.color.fp_football_orange));
            btnNotifications.setBackgroundColor(context.getResources().getColor(R.color.fp_football_orange));
        }
        if (sport.equals("MLB")) {
            btnRemove.setBackgroundColor(context.getResources().getColor(R.color.fp_baseball_green));
            btnNotifications.setBackgroundColor(context.getResources().getColor(R.color.fp_baseball_green));
        }
        if (sport.equals("NBA")) {
            btnRemove.setBackgroundColor(context.getResources().getColor(R.color.fp_basketball_red));
            btnNotifications.setBackgroundColor(context.getResources().getColor(R.color.fp_basketball_red));
        }
        if (sport.equals("NFL")) {

        }

        arViewHolder.btnRemove = btnRemove;
        arViewHolder.btnNotifications = btnNotifications;

        // The photo is requested last, after the buttons are wired, and with no placeholder.
        Picasso.with(context).load(image_url).into(iv);

        return convertView;
    }
}
