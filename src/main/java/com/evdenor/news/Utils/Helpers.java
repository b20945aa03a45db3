/*
 * Static helpers connect the player list stored in the device database, small string lists kept in
 * shared preferences, the push-subscription web service and the notification overlay views. Player
 * rows are read from the player_data table and turned into Player objects by returnPlayer, which
 * loadPlayerArray and getPlayer both use. Followed players and read stories are stored as indexed
 * string lists through saveArray and loadArray; addPlayer writes to these lists and also calls the
 * analytics and subscription helpers. The overlay views call updateApi from their toggles, and
 * updateApi then creates or deletes subscriptions through setNotification or
 * deleteAllNotifications.
 */
package com.evdenor.news.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evdenor.news.API.PartnersApi;
import com.evdenor.news.MainActivity;
import com.evdenor.news.R;
import com.evdenor.news.customobjects.Player;
import com.evdenor.news.database.PlayerReaderDbHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class Helpers {
    /**
     * Returns only players with rank_ecr above zero, lowest rank first, for one sport; sport must
     * be non-null because equals is called on it.
     */
    public static ArrayList<Player> loadPlayerArray(String sport, Context ctx){
        // load the player from the device database
        PlayerReaderDbHelper mDbHelper = PlayerReaderDbHelper.getsInstance(ctx);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        String[] projection = {
                "player_name",
        };
        // Database sport ids: "MLB" gives 2, "NBA" gives 3, and any other string, including "NFL",
        // falls back to 1. These differ from the push API ids used further down.
        int sport_string_int = 1;
        if(sport.equals("MLB")){
            sport_string_int = 2;
        }else if( sport.equals("NBA")){
            sport_string_int = 3;
        }
        String[] selectionArgs = { String.valueOf(sport_string_int) };
        // The sport id is passed as a bound argument rather than concatenated into the SQL.
        Cursor c = db.rawQuery("SELECT * FROM player_data WHERE sport_id = ? AND rank_ecr > 0 ORDER BY rank_ecr ASC", selectionArgs);

        ArrayList<Player> players = new ArrayList<Player>();
        while(c.moveToNext()){
           players.add(returnPlayer(c));
        }
        c.close();
        // Replaces empty rank strings with "999999" so that callers always get a non-empty rank.
        for(int i = 0; i < players.size();i++){
            Player temp = players.get(i);
            if(temp.getRank_ecr().equals("")){
                temp.setRank_ecr("999999");
            }if(temp.getRank_adp().equals("")){
                temp.setRank_adp("999999");
            }
            players.set(i, temp);
        }

        return players;
    }
    /**
     * Looks up one player by id within a sport and returns null when there is no matching row; if
     * several rows match, only the first is used.
     */
    public static Player getPlayer(String player_id, String sport, Context ctx){
        // load the player from the device database
        PlayerReaderDbHelper mDbHelper = PlayerReaderDbHelper.getsInstance(ctx);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        String[] projection = {
                "player_name",
        };
        int sport_string_int = 1;
        if(sport.equals("MLB")){
            sport_string_int = 2;
        }else if( sport.equals("NBA")){
            sport_string_int = 3;
        }
        String[] selectionArgs = { String.valueOf(sport_string_int),player_id };

        Cursor c = db.rawQuery("SELECT * FROM player_data WHERE sport_id = ? AND player_id = ?", selectionArgs);

        Player player;
        // The cursor is closed in both branches so that no cursor is left open on either path.
        if(c.getCount() == 0){
            player = null;
            c.close();
        }else{
            c.moveToFirst();

            player = returnPlayer(c);
            c.close();
        }
        return player;
    }
    /**
     * Deletes matching player_data rows for the id and sport, using the same sport id mapping as
     * loadPlayerArray.
     */
    public static void deletePlayer(String player_id, String sport, Context ctx){
        // delete the player from the device database
        PlayerReaderDbHelper mDbHelper = PlayerReaderDbHelper.getsInstance(ctx);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // Define 'where' part of query.
        String selection = "player_id = ? AND sport_id = ?";

        int sport_string_int = 1;
        if(sport.equals("MLB")){
            sport_string_int = 2;
        }else if( sport.equals("NBA")){
            sport_string_int = 3;
        }
        // Specify arguments in placeholder order.
        String[] selectionArgs = { player_id, String.valueOf(sport_string_int) };


        db.delete("player_data", selection, selectionArgs);
    }
    /**
     * Keeps a most-recent-first list of read story ids, capped at 200 entries. A repeated id is
     * not moved to the front, but the list is still saved.
     */
    public static void addArticleToRead(String news_id, Context mContext){
        //reads the saved array string
        ArrayList<String> read_array = new ArrayList<String>(Arrays.asList(loadArray("read_stories", mContext)));
        //adds the id to the array string and prevents repeats
        if(!read_array.contains(news_id)) {
            read_array.add(0, news_id);
            if (read_array.size() > 200) {
                // Trims from the end, so only the oldest ids are dropped. For example, 200 stored
                // ids plus one new id gives 201, and index 200 is removed.
                for (int i = read_array.size()-1; i >= 200; i--) {
                    read_array.remove(i);
                }
            }
        }
        //saves the array.
        saveArray(read_array.toArray(new String[read_array.size()]), "read_stories", mContext);
    }
    /**
     * The list comes from Arrays.asList, so it has a fixed size, and add or remove on it throws
     * UnsupportedOperationException.
     */
    public static List<String> getReadList(Context mContext){
        return Arrays.asList(loadArray("read_stories", mContext));
    }
    /**
     * Stores the list as a count under name + "_size" and each item under name + "_" + index, all
     * in one preferences file.
     */
    public static boolean saveArray(String[] array, String arrayName, Context mContext) {
        //save a string array to the shared preferences.
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(arrayName + "_size", array.length);
        // Every save sets this flag, whichever list is being written, including read_stories.
        editor.putBoolean("did_change_players", true);
        for(int i = 0;i < array.length; i++){
            editor.putString(arrayName + "_" + i, array[i]);
        }

        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }
    /**
     * Reads back a list written by saveArray. An unknown name gives a size of 0 and therefore an
     * empty array.
     */
    public static String[] loadArray(String arrayName, Context mContext){
        //load a string array from the shared preferences
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
        // Only the stored size bounds the read, so leftover keys from an earlier, longer save are
        // ignored. A missing item key yields null.
        int size = prefs.getInt(arrayName + "_size", 0);
        String array[] = new String[size];
        for(int i = 0; i < size; i++){
            array[i] = prefs.getString(arrayName + "_" + i, null);
        }
        return array;
    }

    /**
     * Concatenates the followed-player ids of the three sports in NFL, MLB, NBA order, with no
     * removal of duplicates across sports.
     */
    public static String[] loadArrayAllSports(Context mContext){
        //load all the array of the three sports
        String[] nfl_ids = loadArray("NFL_my_players", mContext);
        String[] mlb_ids = loadArray("MLB_my_players", mContext);
        String[] nba_ids = loadArray("NBA_my_players", mContext);
        // The result is sized exactly to the three lengths; each arraycopy writes at the running
        // offset, so the blocks do not overlap.
        String[] all_ids = new String[nfl_ids.length + mlb_ids.length + nba_ids.length];
        System.arraycopy(nfl_ids, 0, all_ids, 0, nfl_ids.length);
        System.arraycopy(mlb_ids, 0, all_ids, nfl_ids.length, mlb_ids.length);
        System.arraycopy(nba_ids, 0, all_ids, nfl_ids.length + mlb_ids.length, nba_ids.length);
        return all_ids;
    }
    /**
     * Toggles a player in the sport's followed list and returns true when the player was added,
     * false when the player was removed.
     */
    public static boolean addPlayer(String player_id, String sport, Context context){
        //add players to your saved player array
        String[] savedPlayers = loadArray(sport + "_my_players", context);
        ArrayList<String> newArray = new ArrayList<String>(Arrays.asList(savedPlayers));
        boolean found = false;
        // Scans from the end and removes only the first match it finds there, then stops.
        for(int i = newArray.size()-1; i >= 0;i--){
            String compare = newArray.get(i);
            if(compare.equals(player_id)){
                found = true;
                newArray.remove(i);
                break;
            }
        }
        if(!found) {
            newArray.add(player_id);
            // Adding sends an analytics event; removing cancels every push subscription for that
            // player instead.
            sendEventTracking("My Players Customization", sport + " Add Player", context);
        }else{
            deleteAllNotifications(sport, player_id, context);

        }
        String[] newSaved = new String[newArray.size()];
        newSaved = newArray.toArray(newSaved);
        saveArray(newSaved, sport + "_my_players", context);
        return !found;
    }
    /**
     * Linear search of the sport's followed list for an exact id match.
     */
    public static boolean checkPlayer(String player_id, String sport, Context context){
        //checks to see if the player is already added to the saved players.
        String[] savedPlayers = loadArray(sport + "_my_players", context);
        boolean found = false;
        for(int i = 0; i < savedPlayers.length;i++){
            String compare = savedPlayers[i];
            if(compare.equals(player_id)){
                found = true;
                break;
            }
        }
        return found;
    }
    /**
     * The API key lives in its own preferences file, separate from the lists above.
     */
    public static void setUserAPIKey(String key, Context context){
        //sets user api key
        SharedPreferences preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_APIKey", key);
        editor.commit();
    }
    public static String getUserAPIKey(Context context){
        //gets user api key
        SharedPreferences preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // Returns an empty string when no key has been stored.
        return preferences.getString("user_APIKey","");
    }
    /**
     * Shows the "followed" overlay over top_holder after a new follow and subscribes the player to
     * push news right away.
     */
    public static void showNotificationsView(final FragmentActivity actv, final RelativeLayout top_holder, final String player_name, final String player_id, final String image_url, final String sport){
        LayoutInflater layoutInflater = actv.getLayoutInflater();
        final View child = layoutInflater.inflate(R.layout.notifications_view, null);
        // The overlay fills the holder and is added before its children are looked up and filled
        // in.
        child.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        top_holder.addView(child);
        final TextView tv = (TextView) child.findViewById(R.id.tvPlayer_added_name);
        tv.setText(player_name + " followed!");
        final TextView tvMore = (TextView) child.findViewById(R.id.tvMore);
        tvMore.setText("Do you want us to notify you of news about " + player_name + "?");
        final ImageView iv = (ImageView) child.findViewById(R.id.ivNotificationsPlayer);
        // Default image, used when image_url is null or empty.
        String url = "http://images.newsapp.example/images/photo_missing_square.jpg";
        if (image_url != null) {
            if (!image_url.equals("")) {
                url = image_url;
            }
        }
        Picasso.with(actv).load(url).into(iv);
        Button close = (Button) child.findViewById(R.id.notifications_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closing only removes the overlay; it does not change any subscription.
                top_holder.removeView(child);
            }
        });

        final ToggleButton all_toggle = (ToggleButton) child.findViewById(R.id.allupdatesbutton);
        // The toggle is checked before the listener is attached, so this initial state does not
        // trigger updateApi.
        all_toggle.setChecked(true);
        all_toggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Reads the toggle's state rather than the checked argument. Turning it off
                // deletes all subscriptions for the player; turning it on subscribes again.
                updateApi(all_toggle.isChecked(), sport, player_id, actv);
            }
        });
        // Subscribes at once, matching the toggle's checked state.
        setNotification(true, true, sport, player_id, actv);
    }
    /**
     * Same overlay for an already-followed player. The toggle reflects allOn and no subscription
     * call is made when the overlay opens.
     */
    public static void showNotificationsViewMyPlayer(final FragmentActivity actv, final RelativeLayout top_holder, final String player_name, final String player_id, final String image_url, final String sport, Boolean allOn){
        LayoutInflater layoutInflater = actv.getLayoutInflater();
        final View child = layoutInflater.inflate(R.layout.notifications_view, null);
        child.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        top_holder.addView(child);
        final TextView tv = (TextView) child.findViewById(R.id.tvPlayer_added_name);
        tv.setText(player_name + " followed!");
        final TextView tvMore = (TextView) child.findViewById(R.id.tvMore);
        tvMore.setText("Notify me of the following types of news for " + player_name);
        final ImageView iv = (ImageView) child.findViewById(R.id.ivNotificationsPlayer);
        String url = "http://images.newsapp.example/images/photo_missing_square.jpg";
        if (image_url != null) {
            if (!image_url.equals("")) {
                url = image_url;
            }
        }
        Picasso.with(actv).load(url).into(iv);
        Button close = (Button) child.findViewById(R.id.notifications_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                top_holder.removeView(child);
            }
        });

        final ToggleButton all_toggle = (ToggleButton) child.findViewById(R.id.allupdatesbutton);
        // allOn is unboxed here, so a null Boolean would throw NullPointerException.
        if(allOn){
            all_toggle.setChecked(true);
        }else{
            all_toggle.setChecked(false);
        }
        all_toggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                updateApi(all_toggle.isChecked(), sport, player_id, actv);
            }
        });
    }
    /**
     * Import variant: uses a different layout with no name or image, leaves the toggle in its
     * layout default state, and subscribes immediately.
     */
    public static void showNotificationsViewImport(final FragmentActivity actv, final RelativeLayout top_holder, final String player_id, final String sport){
        LayoutInflater layoutInflater = actv.getLayoutInflater();
        final View child = layoutInflater.inflate(R.layout.notifications_import_view, null);
        child.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        top_holder.addView(child);
        Button close = (Button) child.findViewById(R.id.notifications_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                top_holder.removeView(child);
            }
        });

        final ToggleButton all_toggle = (ToggleButton) child.findViewById(R.id.allupdatesbutton);
        all_toggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                updateApi(all_toggle.isChecked(), sport, player_id, actv);
            }
        });
        setNotification(true, true, sport, player_id, actv);
    }
    /**
     * Maps a toggle state to the API: false deletes all of the player's subscriptions, true
     * creates one at level "2".
     */
    public static void updateApi(Boolean on, String sport, String player_id, FragmentActivity actv){
        if(!on){
            deleteAllNotifications(sport, player_id, actv);

        }else{
            setNotification(true, true, sport, player_id, actv);

        }
    }
    /**
     * Creates or deletes one player subscription. It does nothing until a registration_id has been
     * stored in the preferences file named after MainActivity.
     */
    public static void setNotification(Boolean on, Boolean all, String sport, String curPlayer, Context ctx){
        // sets a notification to the api
        SharedPreferences prefs = ctx.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        if(!prefs.getString("registration_id","").equals("")) {
            // Push API sport ids: "MLB" gives "3", "NBA" gives "2", and anything else gives "1".
            // These are not the same as the database ids above.
            String sport_id = "1";//nfl
            if(sport.equals("MLB")){
                sport_id = "3";
            }
            if(sport.equals("NBA")){
                sport_id = "2";
            }
            String level = "2";
            // A new client and adapter are built on every call, with a 20-second read timeout.
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setReadTimeout(20000, TimeUnit.MILLISECONDS);
            RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient)).setEndpoint(PartnersApi.PUSH).build();
            PartnersApi pAPI = restAdapter.create(PartnersApi.class);
            // Retrofit calls run asynchronously; success is ignored and failure is only logged, so
            // callers never learn the outcome.
            Callback callback = new Callback() {
                @Override
                public void success(Object o, Response response) {

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Log.e("Failed", "" + retrofitError.getLocalizedMessage());
                }
            };
            // Both branches send the stored registration id, the player id, level "2" and the
            // sport id.
            if(on) {
                pAPI.createNewSubscription("YOUR_PUSH_API_KEY", prefs.getString("registration_id",""), curPlayer, level, sport_id, callback);
            }else{
                pAPI.deleteSubscription("YOUR_PUSH_API_KEY", prefs.getString("registration_id",""), curPlayer, level, sport_id, callback);
            }
        }
    }
    /**
     * Subscribes to or unsubscribes from news for a whole sport, with the same registration gate
     * and sport id mapping as setNotification.
     */
    public static void setSportNotification(Boolean on, String sport, Context ctx){
        // sets a sport notification to the api
        SharedPreferences prefs = ctx.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        if(!prefs.getString("registration_id","").equals("")) {
            String sport_id = "1";//nfl
            if(sport.equals("MLB")){
                sport_id = "3";
            }
            if(sport.equals("NBA")){
                sport_id = "2";
            }
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setReadTimeout(20000, TimeUnit.MILLISECONDS);
            RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient)).setEndpoint(PartnersApi.PUSH).build();
            PartnersApi pAPI = restAdapter.create(PartnersApi.class);
            Callback callback = new Callback() {
                @Override
                public void success(Object o, Response response) {

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Log.e("Failed", "" + retrofitError.getLocalizedMessage());
                }
            };
            if(on) {
                pAPI.createNewSportsSubscription("YOUR_PUSH_API_KEY", prefs.getString("registration_id",""),"1", sport_id, callback);
            }else{
                // Unsubscribing goes through the player endpoint with player id "-1" and level
                // "1".
                pAPI.deleteSubscription("YOUR_PUSH_API_KEY", prefs.getString("registration_id",""), "-1", "1", sport_id, callback);
            }
        }
    }
    /**
     * Removes every subscription for one player in one sport. The request is fire-and-forget, and
     * failures are only logged.
     */
    public static void deleteAllNotifications(String sport, String curPlayer, Context ctx){
        // removes all notifications for a player
        SharedPreferences prefs = ctx.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        if(!prefs.getString("registration_id","").equals("")) {
            String sport_id = "1";//nfl
            if(sport.equals("MLB")){
                sport_id = "3";
            }
            if(sport.equals("NBA")){
                sport_id = "2";
            }
            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setReadTimeout(20000, TimeUnit.MILLISECONDS);
            RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient)).setEndpoint(PartnersApi.PUSH).build();
            PartnersApi pAPI = restAdapter.create(PartnersApi.class);
            Callback callback = new Callback() {
                @Override
                public void success(Object o, Response response) {

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Log.e("Failed", "" + retrofitError.getLocalizedMessage());
                }
            };
            pAPI.deleteAllSubscriptionForPlayer("YOUR_PUSH_API_KEY", prefs.getString("registration_id",""),curPlayer,sport_id,  callback);
        }

    }
    /**
     * Creates a tracker from the global_tracker configuration on each call and sends one event
     * with the given category and action.
     */
    public static void sendEventTracking(String category, String action, Context ctx){
        Tracker t = GoogleAnalytics.getInstance(ctx).newTracker(R.xml.global_tracker);
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }
    /**
     * Builds a Player from the cursor's current row, reading columns by name;
     * getColumnIndexOrThrow throws IllegalArgumentException if a column is absent.
     */
    public static Player returnPlayer(Cursor c){
        Player player = new Player();
        // player_id is read as an integer and converted to a string, so a stored value of 42
        // becomes "42".
        player.setPlayer_id(String.valueOf(c.getInt(c.getColumnIndexOrThrow("player_id"))));
        player.setPlayer_name(c.getString(c.getColumnIndexOrThrow("player_name")));
        player.setShort_name(c.getString(c.getColumnIndexOrThrow("short_name")));
        player.setFirst_name(c.getString(c.getColumnIndexOrThrow("first_name")));
        player.setLast_name(c.getString(c.getColumnIndexOrThrow("last_name")));
        player.setReverse_name(c.getString(c.getColumnIndexOrThrow("reverse_name")));
        player.setPosition_id(c.getString(c.getColumnIndexOrThrow("position_id")));
        player.setTeam_id(c.getString(c.getColumnIndexOrThrow("team_id")));
        player.setFilename(c.getString(c.getColumnIndexOrThrow("filename")));
        player.setImage_url(c.getString(c.getColumnIndexOrThrow("image_url")));
        player.setLarge_image_url(c.getString(c.getColumnIndexOrThrow("large_image_url")));
        player.setSquare_image_url(c.getString(c.getColumnIndexOrThrow("square_image_url")));
        // A rank of 0 is stored as "999999"; any other rank is kept as its decimal string.
        if(c.getInt(c.getColumnIndexOrThrow("rank_adp")) == 0){
            player.setRank_adp("999999");
        }else{
            player.setRank_adp(String.valueOf(c.getInt(c.getColumnIndexOrThrow("rank_adp"))));
        }
        if(c.getInt(c.getColumnIndexOrThrow("rank_ecr")) == 0){
            player.setRank_ecr("999999");
        }else{
            player.setRank_ecr(String.valueOf(c.getInt(c.getColumnIndexOrThrow("rank_ecr"))));
        }
        player.setPosition_id(c.getString(c.getColumnIndexOrThrow("position_id")));

        if(player.getRank_ecr().equals("")){
            player.setRank_ecr("999999");
        }if(player.getRank_adp().equals("")){
            player.setRank_adp("999999");
        }
        return player;
    }
}
