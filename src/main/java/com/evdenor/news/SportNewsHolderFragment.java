/*
 * Hosts a tabbed pager of story lists for the sport saved in preferences, plus a pop-up card that
 * shows one news item. onCreateView inflates and binds the views, colours the tab strip, picks the
 * starting page from the followed players and shows a one-time notifications panel.
 * getNewsAndArticles and getPlayerNewsAndArticles reuse the cached news and myTeam feeds or fetch
 * them through Retrofit. They push the lists into the StoryTableFragments registered at page 0
 * (followed players) and pages 1 and 2 (the general feed, both given the same list). showCard
 * fills and animates the card, and RemoveFollow and close dismiss it through doCardClose;
 * resetViewPager clears the caches after the sport or player list changes.
 */
package com.evdenor.news;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.astuetz.PagerSlidingTabStrip;
import com.evdenor.news.API.PartnersApi;
import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.News;
import com.evdenor.news.customobjects.NewsJSON;
import com.evdenor.news.customobjects.Subscription;
import com.evdenor.news.customobjects.Subscriptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class SportNewsHolderFragment extends Fragment {
    @InjectView(R.id.cardOverlay)
    RelativeLayout cardOverlay;
    @InjectView(R.id.cardView)
    LinearLayout cardView;
    @InjectView(R.id.tvCardTitle)
    TextView tvCardTitle;
    @InjectView(R.id.ivCardPlayerImage)
    ImageButton ivCardPlayerImage;
    @InjectView(R.id.tvCardText)
    TextView tvCardText;
    @InjectView(R.id.btnFollow)
    Button btnFollow;
    @InjectView(R.id.tvBtnFollow)
    TextView tvBtnFollow;
    /**
     * Looks up the page fragments by index 0 to 2; getRegisteredFragment returns null for a page
     * that has not been created yet, which every caller checks.
     */
    SportFragmentPagerAdapter adapter;
    public ViewPager viewPager;
    public PagerSlidingTabStrip tabsStrip;
    /**
     * Only "NFL", "MLB", "NBA" and "ALL" get special handling below; it is overwritten from the
     * "sport" key of MyPreferences in onCreateView and resetViewPager.
     */
    public String sport = "NFL";
    /**
     * Shared by loadStories, loadPlayerStories and loadSportNotifications; each callback dismisses
     * whichever dialog this field holds when it runs.
     */
    ProgressDialog progressDialog;
    /**
     * Set by showCard and read by RemoveFollow, so the follow button only works after a card has
     * been shown.
     */
    News currentViewedItem;
    /**
     * Cached general feed; null means the next getNewsAndArticles(false) fetches it again.
     */
    NewsJSON news;
    /**
     * Cached followed-player feed, with the same null-means-fetch rule as news.
     */
    NewsJSON myTeam;
    /**
     * Kept so later methods can find top_holder to lay overlays over the whole fragment.
     */
    View view;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        view =  inflater.inflate(R.layout.fragment_sport_news_holder, container, false);
        // Must follow inflate: the @InjectView fields are null until this call binds them.
        ButterKnife.inject(this, view);

        // The card overlay stays hidden until showCard lays it out.
        cardOverlay.setVisibility(View.GONE);
        adapter = new SportFragmentPagerAdapter(getFragmentManager());
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        viewPager.setAdapter(adapter);

        SharedPreferences settings = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        sport = settings.getString("sport", "NFL");


        tabsStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);

        tabsStrip.setViewPager(viewPager);

        // Any sport other than these four keeps the tab strip's default indicator colour.
        if(sport.equals("NFL")){
            tabsStrip.setIndicatorColor(getResources().getColor(R.color.fp_football_orange));
        }
        if(sport.equals("MLB")){
            tabsStrip.setIndicatorColor(getResources().getColor(R.color.fp_baseball_green));
        }
        if(sport.equals("NBA")){
            tabsStrip.setIndicatorColor(getResources().getColor(R.color.fp_basketball_red));
        }
        if(sport.equals("ALL")){
            tabsStrip.setIndicatorColor(getResources().getColor(R.color.fp_all_gray));
        }



        // ALL merges the players of every sport; otherwise the key is built from the sport, e.g.
        // "NBA_my_players".
        String[] players;
        if(sport.equals("ALL")){
            players = Helpers.loadArrayAllSports(getActivity());
        }
        else{

            players = Helpers.loadArray(sport+"_my_players", getActivity());
        }
        // With no followed players, the pager opens on page 1 (the general feed) instead of the
        // empty players page 0.
        if(players.length == 0){
            viewPager.setCurrentItem(1);
        }
        else
        {
            viewPager.setCurrentItem(0);
        }



        // This flag lives in "preferencename", not MyPreferences. It defaults to true, so the
        // panel shows once with all toggles off, and the flag is then stored as false.
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
            if (prefs.getBoolean("show_sports_notification", true)) {


                showSportNotification(false, false, false);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("show_sports_notification", false);
                editor.commit();

            }

        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        return view;
    }

    /**
     * Re-reads the sport, recolours the tabs, drops both cached feeds and empties pages 0 and 1.
     * It then reloads the feed for the page in view or switches the pager to the page that matches
     * whether players are followed.
     */
    public void resetViewPager(){
        adapter = (SportFragmentPagerAdapter)viewPager.getAdapter();

        SharedPreferences settings = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        sport = settings.getString("sport", "NFL");

        if(sport.equals("NFL")){
            tabsStrip.setIndicatorColor(getResources().getColor(R.color.fp_football_orange));
        }
        if(sport.equals("MLB")){
            tabsStrip.setIndicatorColor(getResources().getColor(R.color.fp_baseball_green));
        }
        if(sport.equals("NBA")){
            tabsStrip.setIndicatorColor(getResources().getColor(R.color.fp_basketball_red));
        }
        if(sport.equals("ALL")){
            tabsStrip.setIndicatorColor(getResources().getColor(R.color.fp_all_gray));
        }
        String[] players;
        if(sport.equals("ALL")){
            players = Helpers.loadArrayAllSports(getActivity());
        }
        else{

            players = Helpers.loadArray(sport+"_my_players", getActivity());
        }
        //reset these stories so they reload
        news = null;
        myTeam = null;

        resetListAdapters();

        // With no players: on page 1, the general feed is fetched at once; on page 0 or 2, the
        // pager moves to page 1 instead.
        if(players.length == 0){

            StoryTableFragment myplayersTable = (StoryTableFragment)adapter.getRegisteredFragment(0);

            if (myplayersTable != null) {
                myplayersTable.updateOtherViews();
            }
            if(viewPager.getCurrentItem() != 0 && viewPager.getCurrentItem() != 2){
                loadStories();
            }
            else{
                viewPager.setCurrentItem(1);
            }



        }
        else
        {
            StoryTableFragment myplayersTable = (StoryTableFragment)adapter.getRegisteredFragment(0);

            if (myplayersTable != null) {

                // Hides the "no players" text, since the list now has players to show.
                myplayersTable.hideShowNoPlayerText(false);
            }
            if(viewPager.getCurrentItem() != 1 && viewPager.getCurrentItem() != 2){

                loadPlayerStories();
            }
            else{
                viewPager.setCurrentItem(0);
            }

        }


    }
    /**
     * Loops over pages 0 and 1 only; page 2 keeps its old list until loadStories or
     * getNewsAndArticles refills it.
     */
    public void resetListAdapters(){
        for(int t=0; t<2; t++){
            StoryTableFragment table = (StoryTableFragment)adapter.getRegisteredFragment(t);

            if (table != null) {

                table.loadAdapater(new ArrayList<News>());
            }
        }
    }
    /**
     * Fetches the general feed with a cancelable dialog and a 20-second read timeout. On success
     * it caches the result in news and loads the same list into pages 1 and 2. On failure it only
     * dismisses the dialog, so news stays null and the next non-refresh request tries again.
     */
    public void loadStories() {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Contacting Server...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);


        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(20000, TimeUnit.MILLISECONDS);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(PartnersApi.PARTNERS)
                .build();
        PartnersApi pAPI = restAdapter.create(PartnersApi.class);


        // The raw Callback receives an Object, which success casts to NewsJSON.
        Callback callback = new Callback() {

            @Override public void success( Object data, Response response) {

                news = (NewsJSON) data;
                // A page that does not exist yet is skipped; the cached news fills it on a later
                // getNewsAndArticles(false).
                StoryTableFragment newsTable = (StoryTableFragment)adapter.getRegisteredFragment(1);
                if (newsTable != null) {

                    newsTable.loadAdapater(news.getNews());
                }

                StoryTableFragment articlesTable = (StoryTableFragment)adapter.getRegisteredFragment(2);
                if (articlesTable != null) {

                    articlesTable.loadAdapater(news.getNews());
                }



                progressDialog.dismiss();
            }

            @Override public void failure(RetrofitError retrofitError) {


                progressDialog.dismiss();
            }
        };

        // ALL is sent as an empty string rather than the literal "ALL".
        String sport_name = sport;
        if(sport.equals("ALL")){
            sport_name = "";
        }


        pAPI.fetchNews(sport_name, callback);

    }

    /**
     * Fetches news for the followed players with a non-cancelable dialog and the default HTTP
     * client, without the 20-second timeout set in loadStories. On success the result is cached in
     * myTeam and shown on page 0. The sport is sent as stored, so ALL goes to the server as "ALL"
     * here, unlike in loadStories.
     */
    public void loadPlayerStories(){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Contacting Server...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);




        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(PartnersApi.PARTNERS)
                .build();
        PartnersApi pAPI = restAdapter.create(PartnersApi.class);


        Callback callback = new Callback() {

            @Override public void success( Object data, Response response) {

                myTeam = (NewsJSON) data;
                StoryTableFragment myplayersTable = (StoryTableFragment)adapter.getRegisteredFragment(0);
                if (myplayersTable != null) {

                    myplayersTable.loadAdapater(myTeam.getNews());
                }


                progressDialog.dismiss();
            }

            @Override public void failure(RetrofitError retrofitError) {


                progressDialog.dismiss();
            }
        };
        String[] players;
        if(sport.equals("ALL")){
            players = Helpers.loadArrayAllSports(getActivity());
        }
        else{

            players = Helpers.loadArray(sport+"_my_players", getActivity());
        }



        // A single player uses fetchNewsWithPlayer. Any other count, including zero, joins the ids
        // with colons: ["12","34","56"] becomes "12:34:56", and an empty array sends "".
        if(players.length == 1){

            pAPI.fetchNewsWithPlayer(sport, players[0], callback);
        }
        else{
            String player_string = "";
            for(int i = 0; i<players.length; i++){
                // The separator is added only once the string is non-empty, so the first id gets
                // no leading colon.
                if(player_string.equals("")){
                    player_string = players[i];
                }
                else{
                    player_string = player_string+":"+players[i];
                }
            }

            pAPI.fetchNewsWithPlayers(sport, player_string, callback);
        }
    }



    /**
     * Fills the card for item and shows it with fade and zoom animations. height is compared with
     * the card's measured height to decide whether the text area must be capped.
     */
    public void showCard(News item, int height){
        currentViewedItem = item;

        String text = "Follow ";
        String temp_sport = sport;
        // In ALL mode the item's own sport, upper-cased, decides the follow state; otherwise the
        // fragment's sport is used.
        if(item.getSport() != null && this.sport.equals("ALL")){
            temp_sport = item.getSport().toUpperCase();
        }
        if(Helpers.checkPlayer(item.getPlayer_id(),temp_sport, getActivity())){
            text = "Remove ";
        }

        tvBtnFollow.setText(text+item.getPlayer_name());
        tvCardTitle.setText(item.getTitle() );
        cardOverlay.bringToFront();
        // INVISIBLE rather than GONE lets the card be laid out and measured before the layout
        // listener makes it visible.
        cardOverlay.setVisibility(View.INVISIBLE);

        // This local shadows the sport field, so the player card opens with the item's sport as
        // returned (possibly null or lower-case), not temp_sport.
        final String sport = item.getSport();
        final String player_id = item.getPlayer_id();

        ivCardPlayerImage.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                PlayerCardLayout overlay = new PlayerCardLayout(getActivity());

                // Set params in main tmp layout holder
                ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                overlay.setLayoutParams(params);

                RelativeLayout topHolder = (RelativeLayout)view.findViewById(R.id.top_holder);
                topHolder.addView(overlay);
                overlay.bringToFront();
                overlay.loadPlayer(player_id, sport);

            }
        });

        String url;
        // A null or empty image url falls back to a fixed placeholder image.
        if(item.getPlayer_square_image_url() == null || item.getPlayer_square_image_url().equals("")){
            url = "https://images.sportsnews.example/images/photo_missing_square.jpg";
        }
        else
        {
            url = item.getPlayer_square_image_url();
        }


        Picasso.with(getActivity())
                .load(url)
                .into(ivCardPlayerImage);

        // Builds the HTML body: an author line, the quote, the source link in parentheses, and
        // then the "Fantasy Impact:" content. Each part is left out when its field is null or
        // empty.
        String source = "";
        if(item.getSource() != null && !item.getSource().equals("")){
            source = "<br /><span style=\"font-size:12px\">(<a href=\""+item.getSource_url()+"\">"+item.getSource()+"</a>)</span>";
        }
        String author_string = "";
        if(item.getAuthor() != null && !item.getAuthor().equals("")){
            author_string = "<div style=\"font-size:12px\">By <a href=\""+item.getAuthor_url()+"\">"+item.getAuthor()+"</a></div>";
        }


        String content = "";
        if(item.getContent() != null && !item.getContent().equals("")){
            content = "<br /><br /><b>Fantasy Impact:</b> "+item.getContent();
        }
        String quote = "";
        if(item.getQuote() != null && !item.getQuote().equals("")){
            quote = item.getQuote();
        }


        String html = "<body style=\"font-family:'Helvetica Neue'\">"+author_string+quote+" "+source+content;

        tvCardText.setText(Html.fromHtml( html));
        // LinkMovementMethod makes the author and source anchors clickable. scrollTo(0,0) resets
        // the scroll left over from the previous card, since the same TextView is reused.
        tvCardText.setMovementMethod(LinkMovementMethod.getInstance());
        tvCardText.setLinkTextColor(Color.parseColor("#195e94"));
        tvCardText.scrollTo(0,0);


        final int screen_height = height;

        cardView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // gets called after layout has been done but before display
                        // so we can get the height before showing the card

                        cardOverlay.setVisibility(View.VISIBLE);
                        // The card is capped when its height equals the height passed in. For
                        // example, with density 2 and height 1800, the text gets 1800 - 300 = 1500
                        // px and 16 px margins so it scrolls within the card.
                        if(cardView.getHeight() == screen_height){
                            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

                            DisplayMetrics metrics = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(metrics);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            int eight_pixel = (int)(8 * metrics.density);
                            params.setMargins(eight_pixel, eight_pixel, eight_pixel, eight_pixel);
                            params.height = screen_height - (int)(150 * metrics.density);
                            tvCardText.setLayoutParams(params );
                        }

                        Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                        cardOverlay.startAnimation(fadeInAnimation);

                        Animation zoomInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
                        cardView.startAnimation(zoomInAnimation);
                        // The listener removes itself after its first run so later layouts do not
                        // replay the animations. removeOnGlobalLayoutListener exists only from
                        // Jelly Bean, so older versions use the deprecated name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        else {
                            cardView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                    }
                });

        // Logs a tracking event per sport, e.g. "NFL News Read".
        Helpers.sendEventTracking("Content Accessed", temp_sport+" News Read", getActivity());

    }

    /**
     * Uses the same temp_sport rule as showCard. When Helpers.addPlayer returns true, the
     * notifications view for that player opens over top_holder; otherwise the followed-player feed
     * is reloaded. The card closes in both cases.
     */
    @OnClick(R.id.btnFollow)
    public void RemoveFollow(View clickedView) {


        String temp_sport = sport;
        if(currentViewedItem.getSport() != null && this.sport.equals("ALL")){
            temp_sport = currentViewedItem.getSport().toUpperCase();
        }
        if(Helpers.addPlayer(currentViewedItem.getPlayer_id(),temp_sport,getActivity())){
            Helpers.showNotificationsView(getActivity(), (RelativeLayout)view.findViewById(R.id.top_holder), currentViewedItem.getPlayer_name(), currentViewedItem.getPlayer_id(), currentViewedItem.getPlayer_square_image_url(), temp_sport);

        }
        else{
            loadPlayerStories();
        }


        doCardClose();
    }
    @OnClick(R.id.btnClose)
    public void close(View view) {
        doCardClose();

    }
    /**
     * Plays two animations in a chain: the card zooms out, then the overlay fades out. Only when
     * the fade ends is the text area reset and the overlay hidden.
     */
    public void doCardClose(){
        Animation zoomOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out);

        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.fade_out);
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {


                        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

                        DisplayMetrics metrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(metrics);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        int eight_pixel = (int)(8 * metrics.density);
                        params.setMargins(eight_pixel, eight_pixel, eight_pixel, eight_pixel);
                        // Restores wrap_content with 8 dp margins, undoing any height cap showCard
                        // set, and clears the text before the overlay becomes GONE.
                        tvCardText.setLayoutParams(params );
                        tvCardText.setText("");
                        cardOverlay.setVisibility(View.GONE);
                    }

                });
                cardOverlay.startAnimation(fadeOutAnimation);
            }
        });

        cardView.startAnimation(zoomOutAnimation);


    }
    /**
     * refresh always fetches. Otherwise the cached news fills pages 1 and 2, and a fetch happens
     * only when nothing is cached.
     */
    public void getNewsAndArticles(Boolean refresh){
        if(refresh){
            loadStories();
        }
        else{
            if(news != null){
                StoryTableFragment newsTable = (StoryTableFragment)adapter.getRegisteredFragment(1);
                if (newsTable != null) {

                    newsTable.loadAdapater(news.getNews());
                }


                StoryTableFragment articlesTable = (StoryTableFragment)adapter.getRegisteredFragment(2);
                if (articlesTable != null) {

                    articlesTable.loadAdapater(news.getNews());
                }
            }
            else{
                loadStories();
            }
        }
    }

    /**
     * The did_change_players flag wins over refresh and the cache: when it is set, players are
     * refetched, or page 0 is emptied if none remain. The flag is written back as false on every
     * path. Without the flag, refresh or an empty cache fetches, and a filled cache is reused.
     */
    public void getPlayerNewsAndArticles(Boolean refresh){
        StoryTableFragment myplayersTable = (StoryTableFragment)adapter.getRegisteredFragment(0);

        if (myplayersTable != null) {
            myplayersTable.updateOtherViews();
        }

        String[] players;
        if(sport.equals("ALL")){
            players = Helpers.loadArrayAllSports(getActivity());
        }
        else{

            players = Helpers.loadArray(sport+"_my_players", getActivity());
        }

        SharedPreferences prefs = getActivity().getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        if (prefs.getBoolean("did_change_players", false)) {
            if(players.length > 0){
                loadPlayerStories();
            }
            else{

                StoryTableFragment myplayers = (StoryTableFragment)adapter.getRegisteredFragment(0);

                if (myplayers != null) {
                    myplayers.loadAdapater(new ArrayList<News>());
                }

            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("did_change_players", false);
            editor.commit();
        }
        else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("did_change_players", false);
            editor.commit();
            if(players.length > 0){
                if(refresh){

                    loadPlayerStories();
                }
                else{

                    if(myTeam != null){
                        if (myplayersTable != null) {
                            myplayersTable.loadAdapater(myTeam.getNews());
                        }
                    }
                    else{
                        loadPlayerStories();
                    }
                }
            }
            else{
                StoryTableFragment myplayers = (StoryTableFragment)adapter.getRegisteredFragment(0);

                if (myplayers != null) {
                    myplayers.loadAdapater(new ArrayList<News>());
                }

            }
        }


    }

    /**
     * Does nothing when page 0 has not been created yet.
     */
    public void showNoPlayersMessage(){
        StoryTableFragment myplayersTable = (StoryTableFragment)adapter.getRegisteredFragment(0);

        if (myplayersTable != null) {
            myplayersTable.hideShowNoPlayerText(true);
        }

    }

    /**
     * Lays a full-size panel with three sport toggles over top_holder; its close button removes
     * the panel again.
     */
    public void showSportNotification(Boolean nfl_on, Boolean mlb_on, Boolean nba_on){


        final View child = getActivity().getLayoutInflater().inflate(R.layout.sport_notifications_view, null);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        child.setLayoutParams(params);

        final RelativeLayout top_holder = (RelativeLayout)view.findViewById(R.id.top_holder);
        top_holder.addView(child);

        Button close = (Button)child.findViewById(R.id.notifications_close);

        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                top_holder.removeView(child);
            }
        });
        final ToggleButton nfl_toggle = (ToggleButton)child.findViewById(R.id.nflupdatesbutton);
        final ToggleButton mlb_toggle = (ToggleButton)child.findViewById(R.id.mlbupdatesbutton);
        final ToggleButton nba_toggle = (ToggleButton)child.findViewById(R.id.nbaupdatesbutton);

        // Initial states are set before the listener is attached, so these calls do not reach
        // Helpers.setSportNotification.
        nfl_toggle.setChecked(nfl_on);
        mlb_toggle.setChecked(mlb_on);
        nba_toggle.setChecked(nba_on);


        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle's tag, set in the layout, names the sport passed to
                // Helpers.setSportNotification.
                String sport_name = buttonView.getTag().toString();

                Helpers.setSportNotification(isChecked, sport_name, getActivity());

            }
        };

        nfl_toggle.setOnCheckedChangeListener(listener);
        mlb_toggle.setOnCheckedChangeListener(listener);
        nba_toggle.setOnCheckedChangeListener(listener);

    }
    /**
     * Runs only when a registration_id is stored in the preferences file named after MainActivity.
     * It fetches that id's subscriptions from the PUSH endpoint and opens the panel with the
     * matching toggles on. On failure it logs the error and shows no panel.
     */
    public void loadSportNotifications(){

        SharedPreferences prefs = getActivity().getSharedPreferences(
                MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        String reg_id = prefs.getString("registration_id", "");

        if(!reg_id.equals("")){
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading Player Notifications");
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            // Cancelling only closes the dialog; the request keeps running, so a later success
            // still opens the panel.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });

            OkHttpClient okHttpClient = new OkHttpClient();
            okHttpClient.setReadTimeout(20000, TimeUnit.MILLISECONDS);
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setClient(new OkClient(okHttpClient))
                    .setEndpoint(PartnersApi.PUSH)
                    .build();
            PartnersApi pAPI = restAdapter.create(PartnersApi.class);


            Callback callback = new Callback() {

                @Override public void success(Object data, Response response) {

                    Subscription subscription = (Subscription) data;

                    Boolean nfl_on = false;
                    Boolean mlb_on = false;
                    Boolean nba_on = false;

                    // Sport ids map as coded: "1" turns on NFL, "2" NBA and "3" MLB. Duplicate ids
                    // just set the same flag again, and any other id is ignored.
                    for(int i = 0; i < subscription.getSubscriptions().size(); i++){
                        if(subscription.getSubscriptions().get(i).getTopic().getSport_id().equals("1")){
                            nfl_on = true;
                        }
                        if(subscription.getSubscriptions().get(i).getTopic().getSport_id().equals("2")){
                            nba_on = true;
                        }
                        if(subscription.getSubscriptions().get(i).getTopic().getSport_id().equals("3")){
                            mlb_on = true;
                        }

                    }



                    // The dialog is dismissed before the panel is added, so the panel is not
                    // covered.
                    progressDialog.dismiss();
                    showSportNotification(nfl_on,mlb_on,nba_on);

                }

                @Override public void failure(RetrofitError retrofitError) {
                    Log.e("Failed", "" + retrofitError.getLocalizedMessage());
                    progressDialog.dismiss();
                }
            };
            pAPI.getSubscriptionsForPlayer("YOUR_PUSH_API_KEY", prefs.getString("registration_id", ""), "-1", callback);
        }

    }


}
