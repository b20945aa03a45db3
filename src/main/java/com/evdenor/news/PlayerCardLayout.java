/*
 * A custom RelativeLayout that shows one player's fantasy card. It inflates the card, wires its
 * close, news and follow buttons, and fades in the overlay. loadPlayer must come after
 * construction: it stores the player id and sport, then starts GetPlayerJSON. GetPlayerJSON shows
 * a blocking progress dialog, fetches and parses the player's JSON off the UI thread into
 * mainObject, and back on the UI thread fills the name, image, ranking, schedule, stats table,
 * latest story and position chips. The follow button's label tracks whether player_id is in the
 * saved-player list that Helpers loads.
 */
package com.evdenor.news;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdenor.news.API.PartnersApi;
import com.evdenor.news.Utils.AutoResizeTextView;
import com.evdenor.news.Utils.Helpers;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Locale;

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

public class PlayerCardLayout extends RelativeLayout {

    /**
     * Used for inflation, dialogs, resources and starting activities; the follow handler also
     * casts it to FragmentActivity, so that path throws ClassCastException for any other context.
     */
    private Context ctx;
    TextView tvPlayerName, tvPlayerNextGame, tvPlayerInLineup, tvPlayerECR, tvStoryTitle, tvDateAuthor, tvText, tvImpact;
    /**
     * Created in onPreExecute and dismissed only in onPostExecute, because the dialog cannot be
     * cancelled by the user.
     */
    private ProgressDialog pDialog;
    CircleImageView ivPlayerImage;
    LinearLayout cardView;
    RelativeLayout overlay;
    Button openBtn;
    LinearLayout statsHolder, statsHolderFull, positionHolder;
    RelativeLayout top_holder;
    /**
     * The global layout listener fires on every layout pass, so this flag limits the zoom-in
     * animation to the first pass.
     */
    boolean didshow = false;
    ScrollView scrollview;
    LinearLayout buttonHolder;

    /**
     * Empty until onPostExecute reads player_news_url; the more button returns early while it is
     * still empty.
     */
    String player_news_url = "";
    String player_name = "";
    /**
     * Set only when the JSON carries a non-empty square image URL, so it stays empty when the
     * fallback image is shown; it is passed to the notifications view on follow.
     */
    String player_image ="";

    /**
     * Filled at init from the all-sports list and refreshed from the sport-specific list after a
     * follow tap; only used for a membership test on player_id to choose between the "Follow" and
     * "Remove" labels.
     */
    private String[] savedPlayers;

    /**
     * Display density used to turn dp constants into pixels, e.g. 40 dp at density 2.0 gives 80
     * px.
     */
    private float density;


    /**
     * Each constructor stores the context before initView, because initView reads ctx to load
     * saved players and inflate the card.
     */
    public PlayerCardLayout(Context context) {
        super(context);
        this.ctx = context;

        initView();
    }

    public PlayerCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;

        initView();
    }

    public PlayerCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.ctx = context;

        initView();
    }

    /**
     * Inflates the card with a null root and adds it as this layout's child, so the root's XML
     * layout attributes are not applied and addView supplies default params. It then caches the
     * child views, wires the buttons, reads the density and starts the overlay fade.
     */
    private void initView() {
        // Loaded here so that loadPlayer can set the follow label before the fetch returns.
        savedPlayers = Helpers.loadArrayAllSports(ctx);
        View view = inflate(ctx, R.layout.player_card_layout, null);
        top_holder = (RelativeLayout) view.findViewById(R.id.top_holder);
        tvPlayerName = (TextView) view.findViewById(R.id.tvPlayerName);
        ivPlayerImage = (CircleImageView) view.findViewById(R.id.ivPlayerImage);
        tvPlayerNextGame = (TextView) view.findViewById(R.id.tvPlayerNextGame);
        tvPlayerInLineup = (TextView) view.findViewById(R.id.tvPlayerInLineup);
        tvPlayerECR = (TextView) view.findViewById(R.id.tvPlayerECR);

        statsHolder = (LinearLayout) view.findViewById(R.id.statsHolder);
        statsHolderFull = (LinearLayout) view.findViewById(R.id.statsHolderFull);

        tvStoryTitle = (TextView) view.findViewById(R.id.tvStoryTitle);
        tvDateAuthor = (TextView) view.findViewById(R.id.tvDateAuthor);
        tvText = (TextView) view.findViewById(R.id.tvText);
        tvImpact = (TextView) view.findViewById(R.id.tvImpact);

        cardView = (LinearLayout) view.findViewById(R.id.cardView);
        overlay = (RelativeLayout) view.findViewById(R.id.playerCardOverlay);

        buttonHolder = (LinearLayout) view.findViewById(R.id.buttonHolder);
        scrollview = (ScrollView) view.findViewById(R.id.scrollview);

        positionHolder = (LinearLayout) view.findViewById(R.id.positionHolder);

        addView(view);

        Button closeBtn = (Button) view.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing removes the overlay's parent from its own parent; both must be
                // RelativeLayouts or the casts throw ClassCastException.
                RelativeLayout base = (RelativeLayout) overlay.getParent();
                RelativeLayout main = (RelativeLayout) base.getParent();
                main.removeView(base);


            }
        });

        // The X icon closes the card the same way as the close button.
        ImageButton closeX = (ImageButton) view.findViewById(R.id.closeX);
        closeX.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout base = (RelativeLayout) overlay.getParent();
                RelativeLayout main = (RelativeLayout) base.getParent();
                main.removeView(base);


            }
        });

        Button moreBtn = (Button) view.findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stays empty when the player did not load.
                if (player_news_url.equals("")) return;
                // Hands the news URL to whatever activity handles ACTION_VIEW for it.
                Uri uriUrl = Uri.parse(player_news_url);
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                ctx.startActivity(launchBrowser);

            }
        });
        openBtn = (Button) view.findViewById(R.id.openBtn);
        openBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label is first set from the boolean Helpers.addPlayer returns. The check
                // against the reloaded list below then overwrites it, because v is openBtn, so the
                // final label follows list membership.
                boolean exists = Helpers.addPlayer(player_id, sport, ctx);
                // Reloads only the current sport's list, under a key such as "MLB_my_players" when
                // sport is "MLB".
                savedPlayers = Helpers.loadArray(sport + "_my_players", ctx);
                Button btn = (Button) v;

                if (exists) {
                    // Shown only when addPlayer returns true, using the name and image from the
                    // last successful load; top_holder is the view passed to Helpers.
                    Helpers.showNotificationsView((android.support.v4.app.FragmentActivity) ctx, top_holder, player_name, player_id, player_image, sport);
                    btn.setText("Remove");
                } else
                    btn.setText("Follow");

                // If addPlayer returned true but the reloaded list lacks player_id, the label ends
                // as "Follow".
                if (java.util.Arrays.asList(savedPlayers).contains(player_id)) {
                    openBtn.setText("Remove");

                } else
                    openBtn.setText("Follow");


            }
        });


        // Density comes from the default display's metrics, not from this view's resources.
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        density = outMetrics.density;

        Animation fade_in = AnimationUtils.loadAnimation(ctx, R.anim.fade_in);
        // setFillAfter keeps the overlay at the animation's end state instead of snapping back
        // when the fade finishes.
        fade_in.setFillAfter(true);
        overlay.startAnimation(fade_in);


    }

    private JSONObject mainObject;
    private String player_id;
    private String sport;

    /**
     * Both fields must be set before execute, because doInBackground reads them on its worker
     * thread. A new task is created on each call because an AsyncTask instance runs only once.
     */
    public void loadPlayer(String player_id, String sport) {
        this.player_id = player_id;
        this.sport = sport;

        new GetPlayerJSON().execute();

        // The label is chosen at once from the list loaded at init, while the fetch is still
        // running.
        if (java.util.Arrays.asList(savedPlayers).contains(player_id)) {
            //already in the array
            openBtn.setText("Remove");

        } else
            openBtn.setText("Follow");
    }

    /**
     * The three methods share the mainObject field. doInBackground writes it off the UI thread,
     * and onPostExecute reads it on the UI thread once the background work ends.
     */
    private class GetPlayerJSON extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(ctx);
            pDialog.setMessage("Loading Player Data...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // readLine drops line terminators, so the body is joined into one line before parsing.
            StringBuilder builder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            // The request path uses the lowercased sport, e.g. sport "NBA" and id "123" give
            // PARTNERS + "/api/v1/nba-player.php?player=123" followed by the api_key parameter.
            HttpGet httpGet = new HttpGet(PartnersApi.PARTNERS + "/api/v1/" + sport.toLowerCase() + "-player.php?player=" + player_id + "&api_key=YOUR_API_KEY");

            try {
                HttpResponse response = client.execute(httpGet);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // Only a 200 response body is read; any other status leaves mainObject as it was,
                // which is null on a first load.
                if (statusCode == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream content = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }

                    try {

                        // A parse failure is swallowed, so mainObject keeps its previous value.
                        mainObject = new JSONObject(builder.toString());


                    } catch (final JSONException e) {

                    }

                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after a successful read and after a caught protocol or IO exception, releasing
            // the client's connections either way.
            client.getConnectionManager().shutdown();


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            // Registered before the null check so the card is still sized and zoomed in when the
            // fetch failed.
            cardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The card keeps 40 dp of padding below the button row; shift is negative when
                    // the row's top lies below that limit.
                    int pad = (int) (40 * density);

                    // Example at density 2: card height 1000, pad 80, button row top 1100 gives
                    // shift -180, so a 900 px scroll view is set to 720 px.
                    int shift = (cardView.getHeight() - pad) - buttonHolder.getTop();

                    // Shrink the scroll view so the button row stays inside the card
                    if (shift < 0) {

                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) scrollview.getLayoutParams();

                        lp.height = scrollview.getHeight() + shift;

                        // Changing the params causes another layout pass and another call to this
                        // listener; once the row fits, shift is zero or more and the height is
                        // left alone.
                        scrollview.setLayoutParams(lp);
                    }

                    if (!didshow) {
                        didshow = true;
                        cardView.setAlpha(255);

                        Animation zoomin = AnimationUtils.loadAnimation(ctx, R.anim.zoom_in);
                        cardView.startAnimation(zoomin);


                    }
                }
            });

            // With no parsed JSON, the card keeps the texts from its layout and has no stats,
            // story or chips.
            if (mainObject == null)
                return;

            try {
                String team_name = "";
                // org.json getString throws on a missing key rather than returning null. So a
                // missing player_team, player_news_url, player_name, default_stats or stats skips
                // the rest of this block at its catch; news and positions are still filled.
                if (mainObject.getString("player_team") != null) {
                    team_name = mainObject.getString("player_team");


                }
                player_news_url = mainObject.getString("player_news_url");
                player_name = mainObject.getString("player_name");
                tvPlayerName.setText(mainObject.getString("player_name") + " - " + team_name);
                // Fallback image used when player_square_image_url is empty.
                String url = "http://images.sportsfeed.example/images/photo_missing_square.jpg";
                if (mainObject.getString("player_square_image_url") != null && !mainObject.getString("player_square_image_url").equals("")) {
                    url = mainObject.getString("player_square_image_url");
                    player_image = url;
                }

                // Picasso loads the image asynchronously into the circular view.
                Picasso.with(ctx).load(url).into(ivPlayerImage);


                try {
                    // Rankings sit in their own try, so a missing rankings object or rank_ecr key
                    // only skips the ECR text and nothing after it.
                    JSONObject rankobject = mainObject.getJSONObject("rankings");

                    if (rankobject.get("rank_ecr") != null) {
                        tvPlayerECR.setText("ECR #" + rankobject.getString("rank_ecr"));
                    } else {
                        tvPlayerECR.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    }
                } catch (JSONException e) {
                }


                try {

                    // Also in its own try: a missing schedule, opponent or order key stops this
                    // block at its empty catch, leaving the remaining schedule views as laid out.
                    JSONObject scheduleobject = mainObject.getJSONObject("schedule");

                    if (scheduleobject.getString("opponent") != null) {
                        tvPlayerNextGame.setText(scheduleobject.getString("opponent"));
                    } else {
                        tvPlayerNextGame.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    }
                    //Check for lineup order

                    if (scheduleobject.getString("order") != null) {
                        // Order "0" shows "Playing", an empty order shows "Benched", and any other
                        // value such as "3" shows "Playing - #3".
                        if (scheduleobject.getString("order").equals("0"))
                            tvPlayerInLineup.setText("Playing");
                        else if (scheduleobject.getString("order").equals(""))
                            tvPlayerInLineup.setText("Benched");
                        else
                            tvPlayerInLineup.setText("Playing - #" + scheduleobject.getString("order"));
                    } else {
                        tvPlayerInLineup.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    }


                } catch (JSONException e) {
                }

                // getJSONArray throws when a key is missing or is not an array, ending this block
                // at the outer catch with no stats table.
                JSONArray default_stats = mainObject.getJSONArray("default_stats");
                JSONArray stats = mainObject.getJSONArray("stats");

                if (default_stats != null && stats != null) {
                    //Setup header stuff
                    LinearLayout header = new LinearLayout(ctx);
                    header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    header.setOrientation(LinearLayout.HORIZONTAL);
                    // With a weight sum equal to the column count and weight 1 per cell, the
                    // columns share the width equally, e.g. four stats get a quarter each.
                    header.setWeightSum(default_stats.length());
                    for (int i = 0; i < default_stats.length(); i++) {
                        //Add in each header cell
                        AutoResizeTextView title_header = new AutoResizeTextView(ctx);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (20 * density));
                        lp.weight = 1;
                        title_header.setLayoutParams(lp);
                        title_header.setTextSize(13);
                        // Each default_stats entry serves both as the header text and as the key
                        // looked up in every row's stats object, so headers and data cells line up
                        // by index.
                        title_header.setText(default_stats.get(i).toString());
                        title_header.setTextColor(Color.parseColor("#1c1c1c"));
                        title_header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        title_header.setTypeface(null, Typeface.BOLD);
                        header.addView(title_header);
                    }

                    // The header goes into statsHolder while the rows go into statsHolderFull, so
                    // the two containers hold separate parts of the table.
                    statsHolder.addView(header);

                    // One row per stats entry: an 87 dp wide title cell followed by equally
                    // weighted data cells. Even indexes 0, 2, 4 get a grey stripe on both parts.
                    for (int k = 0; k < stats.length(); k++) {
                        JSONObject outerobj = (JSONObject) stats.get(k);

                        try {
                            // A missing or non-object "stats" entry, or any missing column key
                            // below, jumps to the catch. The partly built row is then dropped,
                            // because it is only attached at the end of the try.
                            JSONObject stats_obj = outerobj.getJSONObject("stats");

                            LinearLayout stats_holder = new LinearLayout(ctx);
                            stats_holder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            stats_holder.setOrientation(LinearLayout.HORIZONTAL);

                            RelativeLayout fixed_view = new RelativeLayout(ctx);
                            // The title cell has a fixed width and height so the data columns
                            // start at the same x on every row.
                            fixed_view.setLayoutParams(new RelativeLayout.LayoutParams((int) (87 * density), (int) (20 * density)));
                            stats_holder.addView(fixed_view);

                            if (k % 2 == 0) {
                                fixed_view.setBackgroundColor(Color.parseColor("#e0e0e0"));
                            }

                            AutoResizeTextView title_item = new AutoResizeTextView(ctx);
                            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            p.setMargins((int) (3 * density), 0, 0, 0);
                            title_item.setLayoutParams(p);
                            title_item.setTextSize(13);
                            title_item.setEllipsize(TextUtils.TruncateAt.END);
                            title_item.setMaxLines(1);
                            if (outerobj.getString("title") != null)
                                title_item.setText(outerobj.getString("title"));
                            title_item.setTextColor(Color.parseColor("#000000"));
                            title_item.setTypeface(null, Typeface.BOLD);
                            title_item.setGravity(Gravity.LEFT);

                            fixed_view.addView(title_item);

                            LinearLayout stats_item = new LinearLayout(ctx);
                            stats_item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            stats_item.setOrientation(LinearLayout.HORIZONTAL);
                            stats_item.setWeightSum(default_stats.length());
                            for (int i = 0; i < default_stats.length(); i++) {
                                //Add in each data cell
                                AutoResizeTextView stat_item = new AutoResizeTextView(ctx);
                                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (20 * density));
                                cellParams.weight = 1;
                                stat_item.setLayoutParams(cellParams);
                                stat_item.setTextSize(13);

                                // getString turns a numeric value into text, e.g. 12 becomes "12";
                                // a missing key throws instead of reaching the else branch.
                                if (stats_obj.getString(default_stats.get(i).toString()) != null)
                                    stat_item.setText(stats_obj.getString(default_stats.get(i).toString()));
                                else
                                    stat_item.setText("0");

                                stat_item.setTextColor(Color.parseColor("#000000"));
                                stat_item.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                stat_item.setMaxLines(1);
                                stats_item.addView(stat_item);
                            }

                            if (k % 2 == 0) {
                                stats_item.setBackgroundColor(Color.parseColor("#e0e0e0"));
                            }

                            stats_holder.addView(stats_item);

                            statsHolderFull.addView(stats_holder);
                        } catch (JSONException j) {
                            // The fallback row repeats the normal row's layout and striping, but
                            // every data cell shows "-".
                            LinearLayout stats_holder = new LinearLayout(ctx);
                            stats_holder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            stats_holder.setOrientation(LinearLayout.HORIZONTAL);

                            RelativeLayout fixed_view = new RelativeLayout(ctx);
                            fixed_view.setLayoutParams(new RelativeLayout.LayoutParams((int) (87 * density), (int) (20 * density)));
                            stats_holder.addView(fixed_view);

                            if (k % 2 == 0) {
                                fixed_view.setBackgroundColor(Color.parseColor("#e0e0e0"));
                            }

                            AutoResizeTextView title_item = new AutoResizeTextView(ctx);
                            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            p.setMargins((int) (3 * density), 0, 0, 0);
                            title_item.setLayoutParams(p);
                            title_item.setTextSize(13);
                            title_item.setEllipsize(TextUtils.TruncateAt.END);
                            title_item.setMaxLines(1);
                            // A missing title here throws out of this catch to the outer one,
                            // which ends the stats rows; the story and position chips still fill.
                            if (outerobj.getString("title") != null)
                                title_item.setText(outerobj.getString("title"));
                            title_item.setTextColor(Color.parseColor("#000000"));
                            title_item.setTypeface(null, Typeface.BOLD);
                            title_item.setGravity(Gravity.LEFT);

                            fixed_view.addView(title_item);

                            LinearLayout stats_item = new LinearLayout(ctx);
                            stats_item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            stats_item.setOrientation(LinearLayout.HORIZONTAL);
                            stats_item.setWeightSum(default_stats.length());
                            for (int i = 0; i < default_stats.length(); i++) {
                                //Add in each data cell
                                AutoResizeTextView stat_item = new AutoResizeTextView(ctx);
                                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (20 * density));
                                cellParams.weight = 1;
                                stat_item.setLayoutParams(cellParams);
                                stat_item.setTextSize(13);
                                // A dash marks a row whose stats object or columns could not be
                                // read.
                                stat_item.setText("-");
                                stat_item.setTextColor(Color.parseColor("#000000"));
                                stat_item.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                stat_item.setMaxLines(1);
                                stats_item.addView(stat_item);
                            }

                            if (k % 2 == 0) {
                                stats_item.setBackgroundColor(Color.parseColor("#e0e0e0"));
                            }

                            stats_holder.addView(stats_item);

                            statsHolderFull.addView(stats_holder);
                        }
                    }
                }

            } catch (JSONException je) {
            }

            try {
                // Only the first news item is shown; an empty array leaves the story views as laid
                // out.
                JSONArray jArray = mainObject.getJSONArray("news");

                if (jArray.length() > 0) {
                    JSONObject newsobj = (JSONObject) jArray.get(0);

                    tvStoryTitle.setText(newsobj.getString("title"));
                    tvText.setText(newsobj.getString("quote"));
                    // The content is prefixed with a bold label and passed through Html.fromHtml,
                    // so any markup inside the content is rendered too.
                    String temptext = "<b>Fantasy Impact</b>:" + newsobj.getString("content");
                    tvImpact.setText(Html.fromHtml(temptext));

                    // The timestamp is in seconds and is cast to long before multiplying; e.g.
                    // 1,500,000,000 × 1000 would overflow the int maximum of 2,147,483,647.
                    String time = getDate((long) newsobj.getInt("published_timestamp") * 1000);
                    String timeauthor = time + "\n" + newsobj.getString("author");

                    tvDateAuthor.setText(timeauthor);
                }


            } catch (JSONException e) {
            }

            try {
                // When player_positions is an array, each entry becomes its own chip, in array
                // order.
                JSONArray jArray = mainObject.getJSONArray("player_positions");

                for (int m = 0; m < jArray.length(); m++) {
                    TextView tv = new TextView(ctx);
                    LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvparams.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
                    tv.setLayoutParams(tvparams);
                    tv.setTextSize(12);
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setText(jArray.get(m).toString());
                    tv.setTextColor(Color.WHITE);

                    // Orange is the default colour; only "MLB" switches to green and "NBA" to red,
                    // so any other sport string keeps orange.
                    int background = ctx.getResources().getColor(R.color.fp_football_orange);
                    if(sport.equals("MLB")){
                        background = ctx.getResources().getColor(R.color.fp_baseball_green);
                    } else if(sport.equals("NBA")){
                        background = ctx.getResources().getColor(R.color.fp_basketball_red);
                    }

                    tv.setBackgroundColor(background);
                    tv.setPadding((int) (5 * density), (int) (2 * density), (int) (5 * density), (int) (2 * density));
                    positionHolder.addView(tv);
                }

            } catch (JSONException e) {
                // A single position is sent as a plain string instead of an array
                try {
                    // Reached when getJSONArray throws because the value is a string; if the key
                    // is missing entirely, this throws as well and no chips are added.
                    String player_position = mainObject.getString("player_positions");

                    TextView tv = new TextView(ctx);
                    LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tvparams.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
                    tv.setLayoutParams(tvparams);
                    tv.setTextSize(12);
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setText(player_position);
                    tv.setTextColor(Color.WHITE);

                    int background = ctx.getResources().getColor(R.color.fp_football_orange);
                    if(sport.equals("MLB"))
                        background = ctx.getResources().getColor(R.color.fp_baseball_green);
                    else if(sport.equals("NBA"))
                        background = ctx.getResources().getColor(R.color.fp_basketball_red);

                    tv.setBackgroundColor(background);
                    tv.setPadding((int) (5 * density), (int) (2 * density), (int) (5 * density), (int) (2 * density));
                    positionHolder.addView(tv);

                } catch (JSONException j) {

                }
            }

        }
    }

    /**
     * Turns epoch milliseconds into text in the device's default time zone: the weekday
     * abbreviation, the full month name, the day, then a two-digit 12-hour time with its AM/PM
     * marker.
     */
    private String getDate(long time) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(time);
        return DateFormat.format("EEE, MMMM d, hh:mm a", cal).toString();
    }

}
