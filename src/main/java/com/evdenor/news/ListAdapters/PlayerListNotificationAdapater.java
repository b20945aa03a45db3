/*
 * Renders a mixed list of Player objects and sport-id header entries as notification rows, each
 * with one toggle button. A player row's button flips that player's notification level between "2"
 * and "0". A header row's button sets every player of that sport to one level, based on the shared
 * status that getSportStatus reports. Each click edits the shared list through updatePlayer and
 * passes the affected ids to Helpers.setNotification. It then calls notifyDataSetChanged, so
 * getView rebuilds the rows and the tints and header status are recomputed from the edited list.
 */
package com.evdenor.news.ListAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdenor.news.R;
import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.Player;

import java.util.ArrayList;

public class PlayerListNotificationAdapater extends ArrayAdapter{

	/**
	 * Holds both Player objects and header entries in display order; the same list is handed to
	 * the ArrayAdapter superclass, so edits made through updatePlayer are what the adapter
	 * displays.
	 */
	private ArrayList list;
	private final Context context;
	private Filter filter;
	LayoutInflater inflater;
	
	public PlayerListNotificationAdapater(Context context,  ArrayList values) {
		super(context, R.layout.player_row,values);
		this.context = context;
		this.list = values;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // Exact class comparison: any item whose class is not exactly Player, including a
        // subclass, is drawn as a section header.
        if(list.get(position).getClass()==Player.class) {
            final Player player = (Player) list.get(position);

            // A new row is inflated on every call and convertView is never reused, so each bind
            // starts from a fresh button with no tint left over from another row.
            view = inflater.inflate(R.layout.player_notification_row, null);
            final PlayerRowHolder arViewHolder = new PlayerRowHolder();
            view.setTag(arViewHolder);

            TextView tv = (TextView)view.findViewById(R.id.tvPlayerName);
            tv.setText(player.getPlayer_name());
            arViewHolder.tvPlayerName = tv;

            TextView btv = (TextView)view.findViewById(R.id.tvBottomText);
            btv.setText(player.getTeam_id() + " - " + player.getPosition_id());
            arViewHolder.tvBottomText = btv;

            final ImageButton allBtn = (ImageButton)view.findViewById(R.id.allBtn);

            // Orange is the default for any sport id other than "3" or "2"; the tint is applied
            // only when the level is "2", so an untinted button covers every other level.
            int color = context.getResources().getColor(R.color.fp_football_orange);
            if(player.getSport_id().equals("3")) color = context.getResources().getColor(R.color.fp_baseball_green);
            else if(player.getSport_id().equals("2")) color = context.getResources().getColor(R.color.fp_basketball_red);
            if(player.getNotification_level().equals("2")) allBtn.setColorFilter(color);


            allBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sport_string = "NFL";
                    if(player.getSport_id().equals("3")) sport_string = "MLB";
                    else if(player.getSport_id().equals("2")) sport_string = "NBA";
                    // Level "2" turns into "0" and notifications are switched off; any other
                    // level, not only "0", turns into "2" and switches them on.
                    if(player.getNotification_level().equals("2")) {
                        updatePlayer(player.getPlayer_id(), "0", player.getSport_id());
                        Helpers.setNotification(false, true, sport_string, player.getPlayer_id(), context);
                    }else{
                        updatePlayer(player.getPlayer_id(), "2", player.getSport_id());
                        Helpers.setNotification(true, true, sport_string, player.getPlayer_id(), context);
                    }
                    // Rebinding redraws this button's tint and recomputes the header status, which
                    // reads the levels just changed.
                    notifyDataSetChanged();
                }
            });
        }else {
            view = inflater.inflate(R.layout.player_notification_section_header, null);
            final PlayerRowHeader arViewHolder = new PlayerRowHeader();
            view.setTag(arViewHolder);

            TextView btv = (TextView) view.findViewById(R.id.notification_text);
            int color;
            // Header entries are compared with equals against sport-id strings and later passed
            // through toString, so a header is expected to be a string such as "3" or "2".
            if(list.get(position).equals("3")) {
                color = context.getResources().getColor(R.color.fp_baseball_green);
                btv.setText("MLB Player Notifications");
            }else if(list.get(position).equals("2")) {
                btv.setText("NBA Player Notifications");
                color = context.getResources().getColor(R.color.fp_basketball_red);
            }else{
                color = context.getResources().getColor(R.color.fp_football_orange);
                btv.setText("NFL Player Notifications");
            }
            arViewHolder.tvNotificationText = btv;

            final ImageButton allBtn = (ImageButton)view.findViewById(R.id.allBtn);

            // Captured once per bind; the click handler uses this snapshot, which stays current
            // only because every click ends in notifyDataSetChanged.
            final String sport_status = getSportStatus(list.get(position).toString());
            if(sport_status.equals("2")) allBtn.setColorFilter(color);

            allBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sport_string = "NFL";
                    if(list.get(position).equals("3")) sport_string = "MLB";
                    else if(list.get(position).equals("2")) sport_string = "NBA";
                    // When all players of the sport share level "2", all are set to "0"; otherwise
                    // all are set to "2". Example: levels "2" and "0" give status "0", so one
                    // click sets both to "2".
                    if(sport_status.equals("2")){
                        // Ids are joined with commas, e.g. players "11" and "12" give "11,12"; a
                        // sport with no players leaves the string empty, and it is still passed
                        // on.
                        String player_string = "";
                        for(int i = 0; i < list.size(); i++) {
                            if (list.get(i).getClass() == Player.class) {
                                Player pl = (Player) list.get(i);
                                if (pl.getSport_id().equals(list.get(position).toString())) {
                                    if(player_string.equals("")) player_string = pl.getPlayer_id();
                                    else player_string = player_string + "," + pl.getPlayer_id();
                                    updatePlayer(pl.getPlayer_id(), "0", pl.getSport_id());
                                }
                            }
                        }
                        Helpers.setNotification(false, true, sport_string, player_string, context);
                    }else{
                        String player_string = "";
                        for(int i = 0; i < list.size(); i++) {
                            if (list.get(i).getClass() == Player.class) {
                                Player pl = (Player) list.get(i);
                                if (pl.getSport_id().equals(list.get(position).toString())) {
                                    updatePlayer(pl.getPlayer_id(), "2", pl.getSport_id());
                                    if(player_string.equals("")) player_string = pl.getPlayer_id();
                                    else player_string = player_string + "," + pl.getPlayer_id();
                                }
                            }
                        }
                        Helpers.setNotification(true, true, sport_string, player_string, context);
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return view;
	}
	
	/**
	 * Updates the first Player matching both id and sport, then stops; later duplicates are left
	 * unchanged and no match changes nothing. Removing and re-adding at index i keeps the player
	 * at the same position.
	 */
	public void updatePlayer(String player_id,String level,String sport){
		for(int i = 0; i < list.size(); i++) {
			if (list.get(i).getClass() == Player.class) {
                Player pl = (Player) list.get(i);
                if (pl.getPlayer_id().equals(player_id) && pl.getSport_id().equals(sport)) {
                    pl.setNotification_level(level);
                    list.remove(i);
                    list.add(i,pl);
                    break;
                }
            }
		}
	}
	
	/**
	 * Returns the level shared by every player of the sport, or "0" when their levels differ or
	 * the sport has none. Example: levels "2","2" give "2"; levels "2","0" give "0", and the loop
	 * stops at the second player.
	 */
	public String getSportStatus(String sport){
		String curSportLevel = "";
		for(int i = 0; i < list.size(); i++) {
			if (list.get(i).getClass() == Player.class) {
				Player pl = (Player) list.get(i);
				if (pl.getSport_id().equals(sport)){
					// The first matching player sets the reference level that the others are
					// compared against.
					if(curSportLevel.equals("")) curSportLevel = pl.getNotification_level();
					if(!curSportLevel.equals(pl.getNotification_level())){
						curSportLevel = "0";
						break;
					}
				}
			}
		}
		if(curSportLevel.equals("")) curSportLevel = "0";
		return curSportLevel;
	}

	/**
	 * Uses the same sport-to-color mapping as the rows but always applies the tint, whatever the
	 * level.
	 */
	public void setImageButtonFilter(ImageButton btn,String sport){
		int color = context.getResources().getColor(R.color.fp_football_orange);
        if(sport.equals("3")) color = context.getResources().getColor(R.color.fp_baseball_green);
        else if(sport.equals("2")) color = context.getResources().getColor(R.color.fp_basketball_red);
        btn.setColorFilter(color);
	}
	
	@Override
	public int getCount() {
		// Counts header entries as well as players, because both occupy a row.
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class PlayerRowHeader{
		TextView tvNotificationText;
		ImageButton allBtn;
		ImageButton criticalBtn;
	}

    private class PlayerRowHolder{
        TextView tvPlayerName;
        TextView tvBottomText;
        ImageButton allBtn;
        ImageButton criticalBtn;
    }
}
