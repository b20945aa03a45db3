/*
 * Shows the device's push subscriptions: toggles for whole-sport updates in a list header,
 * followed by the followed players grouped by sport. onCreate wires the three toggles to
 * Helpers.setSportNotification and starts GetUserNotifications. The task fetches the subscriptions
 * as JSON on a background thread into mainObject, then parses them on the UI thread. Topics
 * without a player id switch on the matching sport toggle, and the others are resolved to locally
 * stored Player objects. Players are sorted by sport id, and a sport id string is inserted before
 * each group, so the adapter receives a list that mixes strings and players.
 */
package com.evdenor.news;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.evdenor.news.API.PartnersApi;
import com.evdenor.news.ListAdapters.PlayerListNotificationAdapater;
import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.Player;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends ActionBarActivity {
    Context ctx;
    /**
     * Raw list holding Player objects and, after grouping, sport id strings as section markers.
     */
    private ArrayList list;
    /**
     * Stays null when there is no registration id, the status is not 200, reading fails or the
     * JSON is invalid; onPostExecute checks for this.
     */
    private JSONObject mainObject;
    private ProgressDialog pDialog;
    SharedPreferences preferences;
    String sport;
    View header;
    ListView list_view;
    ToggleButton nfl_toggle;
    ToggleButton mlb_toggle;
    ToggleButton nba_toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        ctx = this;
        header = View.inflate(this, R.layout.sportnotificationheader, null);

        list_view = (ListView) findViewById(R.id.list_view);
        nfl_toggle = (ToggleButton) header.findViewById(R.id.nflupdatesbutton);
        mlb_toggle = (ToggleButton) header.findViewById(R.id.mlbupdatesbutton);
        nba_toggle = (ToggleButton) header.findViewById(R.id.nbaupdatesbutton);
        // These calls run before the listener is attached, so they write no notification setting.
        nfl_toggle.setChecked(false);
        mlb_toggle.setChecked(false);
        nba_toggle.setChecked(false);

        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The sport name comes from the toggle's tag, so one listener serves all three
                // buttons.
                String sport_name = buttonView.getTag().toString();
                Helpers.setSportNotification(isChecked, sport_name, ctx);
            }
        };

        nfl_toggle.setOnCheckedChangeListener(listener);
        mlb_toggle.setOnCheckedChangeListener(listener);
        nba_toggle.setOnCheckedChangeListener(listener);

        // The header is only attached after a successful load, so the toggles are not visible
        // until then.
        new GetUserNotifications().execute();
    }

    private class GetUserNotifications extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(ctx);
            pDialog.setMessage("Loading Player Data...");
            // The dialog cannot be cancelled and stays up until onPostExecute runs.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            StringBuilder builder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            SharedPreferences notificationPrefs = ctx.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
            if (!notificationPrefs.getString("registration_id", "").equals("")){
                // limit=9999 asks for all of the device's subscriptions in a single page.
                HttpGet httpGet = new HttpGet(PartnersApi.PUSH + "/subscriptions?api_key=YOUR_API_KEY&device_id=" + notificationPrefs.getString("registration_id", "") + "&limit=9999");
                try {
                    HttpResponse response = client.execute(httpGet);
                    StatusLine statusLine = response.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    if (statusCode == 200) {
                        HttpEntity entity = response.getEntity();
                        InputStream content = entity.getContent();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                        String line;
                        // Lines are joined without separators, which is enough for parsing JSON.
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                        try {
                            mainObject = new JSONObject(builder.toString());
                        } catch (JSONException e) {
                        }

                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            // Runs whether or not a request was made, releasing the client's connections.
            client.getConnectionManager().shutdown();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            pDialog.dismiss();
            // Without data the list gets neither header nor adapter.
            if (mainObject == null) {
                return;
            }
            // Set the player list
            try {
                list = new ArrayList();
                JSONArray array = mainObject.getJSONArray("subscriptions");
                for (int i = 0; i < array.length(); i++) {

                    JSONObject json_data = (JSONObject) array.get(i);
                    JSONObject topic = json_data.getJSONObject("topic");
                    if (topic.getString("player_id").equals("")) {
                        if
                                (topic.getString("sport_id").equals("1")) {
                            nfl_toggle.setChecked(true);
                        } else if (topic.getString("sport_id").equals("2")) {
                            nba_toggle.setChecked(true);
                        }
                        else if (topic.getString("sport_id").equals("3")) {
                            mlb_toggle.setChecked(true);
                        }
                    } else {
                        String p_sport = "NFL";
                        // Sport id "1" maps to NFL, "2" to NBA and "3" to MLB; any other id falls
                        // back to NFL for the lookup.
                        if (topic.getString("sport_id").equals("1")) {
                            p_sport = "NFL";
                        } else if (topic.getString("sport_id").equals("2")) {
                            p_sport = "NBA";
                        }   else if (topic.getString("sport_id").equals("3")) {
                            p_sport = "MLB";
                        }
                        // Subscribed players missing from local storage are logged and left out of
                        // the list.
                        Player player = Helpers.getPlayer(topic.getString("player_id"), p_sport, ctx);
                        if (player != null){
                            String s_id = "1";
                            if ( topic.getString("sport_id") != null) {
                                s_id = topic.getString("sport_id");
                            }
                            player.setSport_id(s_id);
                            // Each player carries its topic's level and sport id, which the sort
                            // and grouping below rely on.
                            player.setNotification_level(topic.getString("level"));
                            list.add(player);
                        }
                        else{
                            Log.e("Couldn't Find", topic.getString("player_id"));
                        }
                    }
                }

                // Sport ids are compared as strings, so "1" sorts before "2" and "3"; the sort is
                // stable, so players keep the server's order within a sport.
                Collections.sort(list, new Comparator<Player>() {
                    @Override
                    public int compare(Player s1, Player s2) {
                        return s1.getSport_id().compareTo(s2.getSport_id());
                    }
                });
                // insert a sport id entry before each sport's group of players
                String curSport = "0";
                // list.size() is read on every pass because the list grows. After a marker is put
                // in at i, index i+1 holds the same player, which now matches curSport, so the
                // cast never meets a string. For example, sports [1,2,2] become ["1",P,"2",P,P].
                for (int i=0; i<list.size(); i++) {
                    Player pl = (Player) list.get(i);
                    if (!pl.getSport_id().equals(curSport)){
                        list.add(i, pl.getSport_id());
                        curSport = pl.getSport_id();
                    }
                }
                PlayerListNotificationAdapater adapter = new PlayerListNotificationAdapater(ctx, list);
                adapter.setNotifyOnChange(true);
                // The header is added as unselectable and before setAdapter, as older ListView
                // versions require.
                list_view.addHeaderView(header, null, false);
                list_view.setAdapter(adapter);

            } catch (JSONException e) {
            }

        }
    }
}
