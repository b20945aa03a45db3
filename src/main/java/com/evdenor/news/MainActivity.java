/*
 * Runs the app's main screen: a navigation drawer, a news holder fragment tagged "news_holder" in
 * the container, and story web views added over it on the back stack. On start it seeds per-sport
 * dates and the launch sport in the "MyPreferences" store. It then starts a background chain that
 * refreshes player rows in the local database for NFL, MLB and NBA, registers for GCM push if no
 * current registration ID is stored, and opens one story when the intent carries a news_id. Drawer
 * picks, story-table callbacks and push intents reach the holder by its tag, or start other
 * activities.
 */
package com.evdenor.news;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.evdenor.news.API.PartnersApi;
import com.evdenor.news.Utils.AndroidFileFunctions;
import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.News;
import com.evdenor.news.customobjects.PushAPIDevice;
import com.evdenor.news.customobjects.SideMenuObject;
import com.evdenor.news.customobjects.SingleNews;
import com.evdenor.news.database.PlayerReaderDbHelper;
import com.evdenor.news.sidemenu.NavigationDrawerFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Receives both drawer item picks and story-table requests, so the activity routes these between
 * the holder fragment, the back stack and other activities.
 */
public class MainActivity extends ActionBarActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, StoryTableFragment.OnNeedStoryLoadListener {

	/**
	 * Set in onCreate from the layout; the options menu and the back stack listener both read it,
	 * so they must not run before onCreate.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;
	/**
	 * Non-cancelable dialog shown while loadSingleNews fetches a story; both of its Retrofit
	 * callbacks dismiss it.
	 */
	ProgressDialog progressDialog;
	public String sport = "ALL";
	static final String TAG = "MainActivity";
	GoogleCloudMessaging gcm;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Set to this in onCreate; the player update threads, the GCM task and the dialog buttons use
	 * it in place of the activity.
	 */
	Context ctx;
	/**
	 * Holds the ID read from the GCM store, or the one just returned by registration;
	 * sendRegistrationIdToBackend reads it from here, not from a parameter.
	 */
	private String regid;
	/**
	 * Key under which the GCM store keeps the registration ID, next to the app version it was
	 * obtained with.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flags are set before super.onCreate and setContentView, so the first layout
		// already has the status bar shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// One editor collects the seeded dates and the launch sport, and the single commit below
		// writes them together.
		SharedPreferences prefs = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		ctx = this;
		
		// -1 is the default returned when NFL_DATE was never stored, so this runs only on a first
		// start; all three sport dates get the same fixed timestamp.
		if(prefs.getLong("NFL_DATE", -1) == -1){
			@SuppressWarnings("deprecation")
			Date saveDate = new Date("Wed, 28 Jan 2015 17:27:39 GMT");
			editor.putLong("NFL_DATE", saveDate.getTime());
			editor.putLong("NBA_DATE", saveDate.getTime());
			editor.putLong("MLB_DATE", saveDate.getTime());
		}
		
		// Copying launch_sport (default "ALL") into "sport" makes each start open on the launch
		// sport rather than the last sport chosen in the drawer.
		String launch_sport = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString("launch_sport", "ALL");
		editor.putString("sport", launch_sport);
		editor.commit();

		// The drawer fragment is declared in the layout, so it exists once setContentView has run
		// and only needs setUp with the DrawerLayout.
		mNavigationDrawerFragment = (NavigationDrawerFragment)
				getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

		
		mNavigationDrawerFragment.setUp(
				R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		
		// The listener is a field initializer, so it already exists here; it keeps the drawer
		// arrow in step with the back stack depth.
		this.getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
		
		// Starts the NFL thread, which then starts MLB, which starts NBA, so the three updates run
		// one after another off the main thread.
		getPlayerUpdates("NFL");

        doGCMSetup();
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Opening the main screen clears every notification this app has posted.
		mNotificationManager.cancelAll();
		
		// A push can launch the activity with a news_id extra; a missing or empty id is ignored.
		// The story appears only if the holder exists when the response arrives, since
		// loadStoryCard does nothing without it.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String news_id = extras.getString("news_id");
			if(news_id != null && !news_id.equals("")){
				loadSingleNews(extras.getString("news_id"));
			}
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		SportNewsHolderFragment newFragment = (SportNewsHolderFragment)fragmentManager.findFragmentByTag("news_holder");
		
		// After a configuration change the FragmentManager restores the holder, so a new one is
		// only created on a fresh start. This avoids stacking two holders in the container. The
		// holder is found by its tag, as a story web view may lie over it in the container.
		if(newFragment == null){
			newFragment = new SportNewsHolderFragment();
			fragmentManager.beginTransaction().replace(R.id.container, newFragment, "news_holder").commit();
		}
	}

    /**
     * Pops the top back stack entry, blocks the screen with a dialog, and fetches one story by id
     * through Retrofit; on success the first item becomes a card in the holder and a push-opened
     * event is tracked with its sport.
     */
    public void loadSingleNews(String news_id){
        // Only the newest entry is popped, for example a story web view added by loadArticle, so
        // the card is not shown beneath it.
        if(getSupportFragmentManager().getBackStackEntryCount() != 0){
            getSupportFragmentManager().popBackStack();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching News...");
        progressDialog.show();
        // With both flags off the user cannot close the dialog; only the success or failure
        // callback does.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        OkHttpClient okHttpClient = new OkHttpClient();

        // A response slower than 20000 ms ends in the failure callback, which also dismisses the
        // dialog.
        okHttpClient.setReadTimeout(20000, TimeUnit.MILLISECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(PartnersApi.PARTNERS)
                .build();

        PartnersApi pAPI = restAdapter.create(PartnersApi.class);

        Callback callback = new Callback() {
            @Override
            public void success(Object data, Response response) {
                // The raw Callback is cast here, so fetchSingleNews must deliver a SingleNews.
                SingleNews singleNews = (SingleNews) data;
                // An empty news list shows no card and tracks nothing, but the dialog is still
                // dismissed below.
                if (singleNews.getNews().size() > 0) {
                    loadStoryCard(singleNews.getNews().get(0));
                    // When the story has no sport, the event label becomes " Push Opened" with a
                    // leading space.
                    String push_sport = "";
                    if(singleNews.getNews().get(0).getSport() != null){
                        push_sport = singleNews.getNews().get(0).getSport();
                    }
                    Helpers.sendEventTracking("Push Notification", push_sport + " Push Opened", MainActivity.this.ctx);
                }
                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // The "" + turns a null message into the text "null" before logging.
                Log.e("Failed", "" + retrofitError.getLocalizedMessage());
                progressDialog.dismiss();
            }
        };

        pAPI.fetchSingleNews(news_id, callback);
    }
	
	@Override
    public void onNewIntent(Intent intent) {
	     super.onNewIntent(intent);
	     // A running instance receiving a new intent handles its news_id the same way onCreate
	     // handles the launch intent.
	     Bundle extras = intent.getExtras();
			if (extras != null) {
				String news_id = extras.getString("news_id");
				if(news_id != null && !news_id.equals("")){
					loadSingleNews(extras.getString("news_id"));
				}
			}
	}
	
	/**
	 * Fetches players changed since this sport's last check, replaces their rows in player_data,
	 * moves the checkpoint forward, then starts the next sport in the chain.
	 */
	public void getPlayerUpdates(final String sport_name){
		SharedPreferences prefs = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		
		// The constant default is used when this sport has never completed a check.
		final Date last_check = new Date(prefs.getLong(sport_name + "_last_check", 1430888400000l));
				
		new Thread(new Runnable() {

	        public void run() {
	        	StringBuilder builder = new StringBuilder();
	        	
	        	HttpClient client = new DefaultHttpClient();   
	            // Only the day is sent, so the time of day of the last check is dropped.
	            String date_string = DateFormat.format("yyyy-MM-dd", last_check).toString();
	            
	            HttpGet httpGet = new HttpGet(PartnersApi.PARTNERS + "/api/v1/players.php?api_key=YOUR_API_KEY&sport=" + sport_name + "&update=" + date_string);  
	            

	            try {  
	          
	            	HttpResponse response = client.execute(httpGet);
	                StatusLine statusLine = response.getStatusLine();  
	                int statusCode = statusLine.getStatusCode();  
	                // Any status other than 200 skips parsing and leaves the checkpoint as it was;
	                // the chain still goes on below.
	                if (statusCode == 200) {
	                     HttpEntity entity = response.getEntity(); 
	                     InputStream content = entity.getContent();
	  
	                     BufferedReader reader = new BufferedReader(new InputStreamReader(content));  
	                  
	                     String line;  
	                     while ((line = reader.readLine()) != null) {  
	                           builder.append(line);
	                     }  
	                     
	                     try {
	                    	 JSONObject mainObject = new JSONObject(builder.toString());
	                    	 JSONArray players = mainObject.getJSONArray("players");
	                    	 // Maps the sport name to the sport_id column: MLB gives 2, NBA gives
	                    	 // 3, and NFL or any other name keeps 1.
	                    	 int sport_string_int = 1;
	     					
	     					if(sport_name.equals("MLB")){
	     						sport_string_int = 2;
	     					} else if(sport_name.equals("NBA")){
	     						sport_string_int = 3;
	     					}
	     					
	     					SQLiteDatabase db = PlayerReaderDbHelper.getsInstance(ctx).getWritableDatabase();
	    						
	     					for(int i = 0; i < players.length(); i++){
	     						JSONObject player = (JSONObject) players.get(i);
	     						
	     						// Deleting an existing row first keeps one row per player_id and
	     						// sport; for example, player 42 present for NBA is removed, then
	     						// inserted again with the new values.
	     						if(Helpers.getPlayer(player.getString("player_id"), sport_name, ctx) != null){
	     							Helpers.deletePlayer(player.getString("player_id"), sport_name, ctx);
	     						}
	     						// A JSONException for one player, such as a missing field, is
	     						// swallowed here, so that player gets no new row while the loop
	     						// moves on to the others.
	     						try{
	     							ContentValues values = new ContentValues();
	     							values.put("player_id", Integer.parseInt(player.getString("player_id")));
	     							values.put("sport_id", sport_string_int);
	     							values.put("player_name", player.getString("player_name"));
	     							values.put("short_name", player.getString("short_name"));
	     							values.put("first_name", player.getString("first_name"));
	     							values.put("last_name", player.getString("last_name"));
	     							values.put("reverse_name", player.getString("reverse_name"));
	     							values.put("position_id", player.getString("position_id"));
	     							values.put("team_id", player.getString("team_id"));
	     							values.put("filename", player.getString("filename"));
	     							values.put("image_url", player.getString("image_url"));
	     							values.put("large_image_url", player.getString("large_image_url"));
	     							values.put("square_image_url", player.getString("square_image_url"));
	     							values.put("rank_ecr", Integer.parseInt(player.getString("rank_ecr")));
	     							values.put("rank_adp", Integer.parseInt(player.getString("rank_adp")));	
	     							db.insert("player_data", null, values);
	     						}catch(JSONException ex){
	     						}
	     					}
	                     
	                     // The checkpoint only moves forward after a 200 response whose players
	                     // parse. Other status codes, unreadable bodies and IO errors leave it
	                     // unchanged, so the next run asks again from the same date.
	                     Date date = new Date();
	                     SharedPreferences.Editor editor = MainActivity.this.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
	                     editor.putLong(sport_name + "_last_check", date.getTime());
	             		 editor.commit();
	                     } catch (JSONException ex) {
	                     }
	                     
	                } 
	            } catch (ClientProtocolException e) {  
	                 e.printStackTrace();  
	            } catch (IOException e) {
	                 e.printStackTrace();  
	            }
	            // Runs after every outcome of the try above, releasing the client's connections
	            // before the next sport starts.
	            client.getConnectionManager().shutdown();
	            // Chain the update through NFL, MLB and NBA in turn
	            if(sport_name.equals("NFL")){
					// Each call starts a new thread, so a failed sport does not stop the ones
					// after it; NBA matches no branch and ends the chain.
					getPlayerUpdates("MLB");
				} else if(sport_name.equals("MLB")){
					getPlayerUpdates("NBA");
				}
	        }

	    }).start();

	}

	/**
	 * Downloads the flat player list for a sport, stores it as "<sport>.json" through
	 * AndroidFileFunctions, and only when the write succeeds records the response's Last-Modified
	 * time under "<sport>_DATE", the same keys seeded in onCreate.
	 */
	public void downloadJSON(String sport_name){
		String DownloadUrl = PartnersApi.PARTNERS + "/api/flat/players.php?sport=" + sport_name;
		String fileName = sport_name + ".json";
		try {
		    URL url = new URL(DownloadUrl);

		    long startTime = System.currentTimeMillis();
		    Log.d("DownloadManager", "download begining");
		    Log.d("DownloadManager", "downloaded file name:" + fileName);
		    URLConnection ucon = url.openConnection();

		    //Define InputStreams to read from the URLConnection.
		    InputStream inputStream = ucon.getInputStream();
		    BufferedInputStream bis = new BufferedInputStream(inputStream);
		    // The buffer starts at 5000 bytes and grows as bytes are appended, one read at a time.
		    ByteArrayBuffer byteBuffer = new ByteArrayBuffer(5000);
		    int current = 0;
		    while ((current = bis.read()) != -1)
		    {
			    byteBuffer.append((byte) current);
		    }
		    bis.close();

		    // new String here decodes the bytes with the platform's default charset.
		    if(AndroidFileFunctions.setFileValue(fileName, new String(byteBuffer.toByteArray()), MainActivity.this))
		    {
				SharedPreferences prefs = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				
				@SuppressWarnings("deprecation")
		    	Date saveDate = new Date(ucon.getHeaderField("Last-Modified"));
		    	editor.putLong(sport_name + "_DATE", saveDate.getTime());
		    	editor.commit();
   
		    }
		    // Integer division reports whole seconds, so 2500 ms logs as 2.
		    Log.d("DownloadManager", "download ready in "
		                        + ((System.currentTimeMillis() - startTime) / 1000)
		                        + " sec");

		} catch (IOException e) {
		    Log.e("DownloadManager", "Error: " + e);
		}
	}
	
	@Override
	public void onNavigationDrawerItemSelected(SideMenuObject item) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		if(item.toLocation.indexOf(" STORY") != -1){
			SharedPreferences prefs = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			
			// The same sport is stored under "sport" and set on the holder fragment.
			editor.putString("sport", item.toLocation.replace(" STORY", ""));
			
			editor.commit();
			
			SportNewsHolderFragment newFragment = (SportNewsHolderFragment)fragmentManager.findFragmentByTag("news_holder");
			// A missing holder is created with the chosen sport; an existing one gets the new
			// sport and resets its pager.
			if(newFragment == null){
				newFragment = new SportNewsHolderFragment();
				newFragment.sport = item.toLocation.replace(" STORY", "");
				fragmentManager.beginTransaction().replace(R.id.container, newFragment, "news_holder").commit();
			} else {
				Log.e("Reset", "VIEW");
				newFragment.sport = item.toLocation.replace(" STORY", "");
				newFragment.resetViewPager();
			}
			
		} else if(item.toLocation.indexOf("LOGIN") != -1){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1122);
		} else if(item.toLocation.indexOf("REGISTER") != -1){
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivityForResult(intent, 1133);
		} else if(item.toLocation.indexOf("LOGOUT") != -1){
			// Logging out stores an empty API key, which is the value the TEAMIMPORT branch treats
			// as logged out.
			Helpers.setUserAPIKey("", MainActivity.this);
			Toast.makeText(MainActivity.this, "Logged out!", Toast.LENGTH_LONG).show();
		} else if(item.toLocation.indexOf("TEAMIMPORT") != -1){
			// With an empty key the dialog offers login instead of opening TeamImportActivity.
			if(Helpers.getUserAPIKey(MainActivity.this).equals("")){
				new AlertDialog.Builder(this)
				.setTitle("You must be logged in.")
				.setMessage("You must be logged in to your NewsHub account to import a team.")
				.setPositiveButton("Login", new DialogInterface.OnClickListener() {  
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	Intent intent = new Intent(ctx, LoginActivity.class);
      					startActivityForResult(intent, 1122);
		            }})
		         .setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
		            // Declining only closes the dialog.
		            public void onClick(DialogInterface dialog, int whichButton) {

		            }
		        }).show();
			} else {
				Intent intent = new Intent(this, TeamImportActivity.class);
				startActivityForResult(intent, 1144);
			}
		} else if(item.toLocation.indexOf("SETTINGS") != -1){
			Intent intent = new Intent(ctx, SettingsActivity.class);
			startActivityForResult(intent, 1122);
		} else if(item.toLocation.indexOf("NOTIFICATIONS") != -1){
			Intent intent = new Intent(ctx, NotificationsActivity.class);
			startActivityForResult(intent, 1122);
		} 
	}

	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// Puts the action bar back in standard navigation mode whenever the main menu is inflated.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// While the drawer is open the main items are not inflated, so only the superclass menu
		// handling runs.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			getMenuInflater().inflate(R.menu.main, menu);
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == R.id.search_bar_btn){
			Intent intent = new Intent(this, PlayerSearch.class);
			startActivity(intent);
		}
		// Home pops the newest back stack entry when there is one; with an empty stack the
		// superclass handles it.
		if(id == android.R.id.home){
			FragmentManager fragmentManager = getSupportFragmentManager();
			// The newest entry is at index topstack - 1; after one loadArticle the count is 1 and
			// entry 0 is named "story_web".
			int topstack = fragmentManager.getBackStackEntryCount();
			if(topstack > 0) { 
				// Inclusive, so the top entry itself is popped, not just the entries above it.
				fragmentManager.popBackStack (fragmentManager.getBackStackEntryAt(topstack - 1).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				return true; 
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void loadStoryCard(News item){
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		SportNewsHolderFragment newFragment = (SportNewsHolderFragment) fragmentManager.findFragmentByTag("news_holder");
		if(newFragment != null){
			newFragment.showCard(item, findViewById(R.id.container).getHeight());
		}
	}

	@Override
	public void loadArticle(String post_id) {
		FragmentManager fragmentManager = getSupportFragmentManager();
	    Fragment newFragment;
	    
		newFragment = new StoryWebView();
		
		Bundle args = new Bundle();
		args.putString("post_id", post_id);
		
		newFragment.setArguments(args);
	
	    FragmentTransaction transaction = fragmentManager.beginTransaction();
	
	    // add rather than replace keeps the holder underneath with its state, and the "story_web"
	    // back stack entry lets Back or Home remove the web view.
	    transaction.add(R.id.container, newFragment);
	    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
	    transaction.addToBackStack("story_web");
	
	    transaction.commit();
	}
	
	@Override
	public void getNewsAndArticles(Boolean refresh){
		FragmentManager fragmentManager = getSupportFragmentManager();
		SportNewsHolderFragment newFragment = (SportNewsHolderFragment)fragmentManager.findFragmentByTag("news_holder");
		if(newFragment != null){
			newFragment.getNewsAndArticles(refresh);
		}

	}

    @Override
    public void getPlayerNewsAndArticles(Boolean refresh) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        SportNewsHolderFragment newFragment = (SportNewsHolderFragment)fragmentManager.findFragmentByTag("news_holder");
        if(newFragment != null){
            newFragment.getPlayerNewsAndArticles(refresh);
        }
    }

    /**
     * Takes a View so it fits the click handler signature; it opens player search.
     */
    public void addPlayers(View v){
		Intent intent = new Intent(this, PlayerSearch.class);
		startActivity(intent);
	}

    /**
     * Like addPlayers, it ignores the view and opens the team editor.
     */
    public void doEditBtn(View v){
		Intent intent = new Intent(this, MyTeamActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1122 && resultCode == 1234){
			Toast.makeText(MainActivity.this, "Login Successful", Toast.LENGTH_LONG).show();
		}

		if(requestCode == 1133 && resultCode == 1234){
			Toast.makeText(MainActivity.this, "Registration Successful", Toast.LENGTH_LONG).show();
		}
	}

    public void doGCMSetup(){
        // Check device for Play Services APK. If check succeeds, proceed with GCM registration.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            // getRegistrationId returns "" when nothing is stored or the app version changed,
            // which triggers a new registration.
            regid = getRegistrationId(ctx);
            Log.e("Reg is", regid);

            if (regid.isEmpty()) {
                registerInBackground();
            }
        } else {
            Log.i("GCM", "No valid Google Play Services APK found.");
        }
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    private SharedPreferences getGCMPreferences(Context context) {
        // Uses its own preferences file named after this class, apart from "MyPreferences".
        return getSharedPreferences(MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false; only errors the user can resolve also show
        // the Play Services dialog.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * The versionCode stored with the registration ID and compared against it in
     * getRegistrationId.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void registerInBackground() {
        // Runs registration off the main thread; register comes first, then the backend call and
        // the local store.
        new AsyncTask<Void,Void,String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(ctx);
                    }
                    // An IOException here skips both sending and storing, so the next start
                    // registers again.
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;

                    // Send the registration ID to the push server.
                    sendRegistrationIdToBackend();

                    // Persist the regID - no need to register again.
                    storeRegistrationId(ctx, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

            }
        }.execute(null, null, null);
    }

    /**
     * Saves the ID together with the current app version, so an app update makes getRegistrationId
     * return "" and forces a new registration.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * Sends the current regid to the PUSH endpoint as an "android" device; the outcome is only
     * logged.
     */
    private void sendRegistrationIdToBackend() {
        Log.e("Sending", "" + regid);

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(20000, TimeUnit.MILLISECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(PartnersApi.PUSH)
                .build();

        PartnersApi pAPI = restAdapter.create(PartnersApi.class);

        Callback callback = new Callback() {
            @Override
            public void success(Object data, Response response) {
                // The raw Callback is cast here, so createNewDevice must deliver a PushAPIDevice.
                PushAPIDevice returnedDevice = (PushAPIDevice)data;
                Log.e("response", "" + response.getStatus());
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.e("URL", retrofitError.getUrl());
                Log.e("Failed", "" + retrofitError.getLocalizedMessage());
            }
        };

        pAPI.createNewDevice("YOUR_PUSH_API_KEY", regid, "android", callback);
    }

    /**
	 * Attach to the back stack changed listener to update the ActionBar and NavigationDrawer state
	 */
	private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			FragmentManager fm = getSupportFragmentManager();
			// The drawer fragment receives the new depth; 0 means only the holder is showing.
			int topstack = fm.getBackStackEntryCount();
			mNavigationDrawerFragment.setActionBarArrowDependingOnFragmentsBackStack(topstack);
		}
	};
}
