/*
 * Shows the news stories for one player, taken from the intent that starts the screen. onCreate
 * reads the player and sport extras, tints the action buttons for the sport, and loads the team
 * logo and a round player photo through Picasso. It then fetches the stories with Retrofit into
 * the list. Tapping a story opens a card overlay whose text is built as HTML. The card's follow
 * button adds that story's player, and both card buttons close the card with a zoom-out then
 * fade-out. player_news is set by the fetch callback and read by the list click handler.
 * currentViewedItem is set by showCard and read by RemoveFollow.
 */
package com.evdenor.news;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evdenor.news.API.PartnersApi;
import com.evdenor.news.ListAdapters.StoryListAdapater;
import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.News;
import com.evdenor.news.customobjects.NewsJSON;
import com.evdenor.news.customobjects.Player;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlayerNewsActivity extends ActionBarActivity {
    /**
     * player_id, sport and the other strings below are filled from the intent extras in onCreate.
     * sport chooses the button colours, the ranking URLs and the team logo path, and is compared
     * against "ALL" when a card is shown.
     */
    String player_id;
    String sport;
    String player_image="";
    String player_name="";
    Context ctx;
    String team_name ="";
    ProgressDialog progressDialog;
    Player player;
    /**
     * This is the story shown on the open card. It stays set after the card closes and is replaced
     * by each showCard call.
     */
    News currentViewedItem;
    /**
     * Stays null until the story request succeeds. Its news list is in the same order as the list
     * adapter's copy, so a list position can index it directly.
     */
    NewsJSON player_news;

    /**
     * The Picasso target is kept in a field because Picasso holds only a weak reference to a
     * Target, and a local one could be collected before the photo arrives.
     */
    private Target loadtarget;


    @InjectView(R.id.list_view)
    ListView mPlayerListView;
    @InjectView(R.id.player_image)
    ImageView ivPlayer_image;
    @InjectView(R.id.team_image)
    ImageView ivTeam_image;

    @InjectView(R.id.tvPlayerName)
    TextView tvPlayerName;
    @InjectView(R.id.tvECR)
    TextView tvECR;
    @InjectView(R.id.tvADP)
    TextView tvADP;

    @InjectView(R.id.cardOverlay)
    RelativeLayout cardOverlay;

    @InjectView(R.id.cardView)
    LinearLayout cardView;

    @InjectView(R.id.tvCardTitle)
    TextView tvCardTitle;

    @InjectView(R.id.ivCardPlayerImage)
    ImageView ivCardPlayerImage;

    @InjectView(R.id.tvCardText) TextView tvCardText;

    @InjectView(R.id.btnFollow) Button btnFollow;

    @InjectView(R.id.tvBtnFollow) TextView tvBtnFollow;

    @InjectView(R.id.ibAddButton) ImageButton ibAddButton;


    @InjectView(R.id.ibECR) ImageButton ibECR;

    @InjectView(R.id.ibADP) ImageButton ibADP;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.activity_player_news);
        // Injection has to come after setContentView, because the views are looked up in the
        // layout that call inflates.
        ButterKnife.inject(this);

        // The card overlay starts out hidden and is shown only by showCard.
        cardOverlay.setVisibility(View.GONE);


        Bundle extras = getIntent().getExtras();
        if(extras != null){
            player_id = extras.getString("player_id");
            player_name = extras.getString("player_name");
            player_image = extras.getString("player_image");
            team_name = extras.getString("team_name");
            sport = extras.getString("sport");
        }

        // sport is dereferenced here with no null check, so the launching intent must carry the
        // "sport" extra. Any value other than NFL, MLB or NBA, such as "ALL", leaves the buttons
        // at their layout colours.
        if(sport.equals("NFL")) {
            ibAddButton.setBackgroundColor(getResources().getColor(R.color.fp_football_orange));
            ibECR.setBackgroundColor(getResources().getColor(R.color.fp_football_orange));
            ibADP.setBackgroundColor(getResources().getColor(R.color.fp_football_orange));
        }
        else if(sport.equals("MLB")) {
            ibAddButton.setBackgroundColor(getResources().getColor(R.color.fp_baseball_green));
            ibECR.setBackgroundColor(getResources().getColor(R.color.fp_baseball_green));
            ibADP.setBackgroundColor(getResources().getColor(R.color.fp_baseball_green));
        }
        else if(sport.equals("NBA")) {
            ibAddButton.setBackgroundColor(getResources().getColor(R.color.fp_basketball_red));
            ibECR.setBackgroundColor(getResources().getColor(R.color.fp_basketball_red));
            ibADP.setBackgroundColor(getResources().getColor(R.color.fp_basketball_red));
        }


        // The add button's icon shows whether the player is already saved for this sport when the
        // screen opens.
        if(Helpers.checkPlayer(player_id, sport, ctx)) {
            ibAddButton.setImageResource(R.drawable.add_my_team_check);
        } else {
            ibAddButton.setImageResource(R.drawable.add_my_team);
        }

        //Show Team Logo
        if(team_name != null && !team_name.equals("") && !team_name.equals("FA")) {
            // For example, sport "NFL" and team "NE" give .../images/nfl/teams/150x100/NE.gif.
            // Free agents ("FA") and empty team names skip the logo entirely.
            String team_url = "http://images.sportsnews.example/images/"+sport.toLowerCase()+"/teams/150x100/"+team_name+".gif";
            Picasso.with(ctx).load(team_url).into(ivTeam_image);
        }


        tvPlayerName.setText(player_name);

        String url = "http://images.sportsnews.example/images/photo_missing_square.jpg";
        if(player_image!= null && !player_image.equals(""))
            url = player_image;

        // The radius passed in is half the bitmap's width, so a square photo of 200x200 gets a
        // radius of 100 and comes out as a circle. A failed load leaves the image view as it was.
        loadtarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                ivPlayer_image.setImageBitmap(getRoundedCornerBitmap(bitmap, bitmap.getWidth()/2));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        Picasso.with(this).load(url).into(loadtarget);

        // The request runs while the layout is already set up. The stories arrive later in the
        // callback, so player_news is still null until then.
        loadPlayerStories();

        mPlayerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The container's current height is passed in so showCard can tell whether the
                // card has grown to fill the whole screen.
                showCard(player_news.getNews().get(position), findViewById(R.id.container).getHeight());
            }
        });

    }


    @Override
    protected void onDestroy() {
        // progressDialog is always created in onCreate through loadPlayerStories. It is dismissed
        // here as well, because the request may still be running when the activity is destroyed.
        progressDialog.dismiss();
        super.onDestroy();
    }

    public void loadPlayerStories() {

        // The dialog cannot be cancelled by a tap or the back key, so the screen stays blocked
        // until success or failure dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Contacting Server...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(PartnersApi.PARTNERS)
                .build();
        PartnersApi pAPI = restAdapter.create(PartnersApi.class);

        // Retrofit delivers these callbacks on the main thread, so they can update the views
        // directly.
        retrofit.Callback callback = new retrofit.Callback() {

            public void success(Object body, Response response) {
                player_news =  (NewsJSON)body;
                // The empty view is set only after the data arrives, so the empty-list placeholder
                // does not show while loading.
                mPlayerListView.setEmptyView(findViewById(R.id.empty_list_view));

                // "?" is the default shown when the server gives no rank or an empty one.
                tvECR.setText("?");
                tvADP.setText("?");
                if(player_news.getRank_ecr() != null && !player_news.getRank_ecr().equals(""))
                    tvECR.setText(player_news.getRank_ecr());

                if(player_news.getRank_adp()!= null && !player_news.getRank_adp().equals(""))
                    tvADP.setText(player_news.getRank_adp());
                // The adapter receives a copy of the list, so the adapter and player_news hold
                // separate lists of the same items.
                ArrayList<News> list = new ArrayList<News>();
                list.addAll(player_news.getNews());

                mPlayerListView.setAdapter(new StoryListAdapater(ctx, list));

                progressDialog.dismiss();

            }


            public void failure(RetrofitError retrofitError) {
                // On failure the list is left without an adapter, and player_news stays null.
                Log.e("Failed", "" + retrofitError.getLocalizedMessage());
                progressDialog.dismiss();
            }


        };

        pAPI.fetchNewsWithPlayer(sport, player_id, callback);
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Up/Home button simply closes this screen instead of moving to a parent
                // activity.
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    public void restoreActionBar() {
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }


    @OnClick(R.id.ibAddButton)
    public void AddFollow(View v){
        // Result code 2 is reported back to the caller as soon as the button is pressed, whatever
        // addPlayer returns.
        setResult(2);

        // A true result from addPlayer is treated as the player now being on the team. The
        // notifications view is shown and the check icon is set; otherwise the plain add icon is
        // restored.
        if(Helpers.addPlayer(player_id, sport, ctx)) {

            Helpers.showNotificationsView(this,(RelativeLayout) findViewById(R.id.container), player_name, player_id, player_image, sport);

            ibAddButton.setImageResource(R.drawable.add_my_team_check);
        } else {
            ibAddButton.setImageResource(R.drawable.add_my_team);
        }

    }


    @OnClick(R.id.ibECR)
    public void ECRClick(View v){

        // An empty URL marks a sport with no known rankings page.
        String url = "";

        if(sport.equals("NFL")) {
            url = "http://www.sportsnews.example/nfl/rankings/consensus-cheatsheets.php";
        }
        else if(sport.equals("MLB")) {
            url = "http://www.sportsnews.example/mlb/rankings/overall.php";
        }
        else if(sport.equals("NBA")) {
            url = "http://www.sportsnews.example/nba/rankings/ros-overall.php";
        }

        // No ranking page is known for any other sport, e.g. "ALL".
        if(url.equals("")) return;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }


    @OnClick(R.id.ibADP)
    public void ADPClick(View v){

        // As in ECRClick, the sport picks the ADP page, and an empty URL means there is none for
        // this sport.
        String url = "";

        if(sport.equals("NFL")) {
            url = "http://www.sportsnews.example/nfl/adp/overall.php";
        }
        else if(sport.equals("MLB")) {
            url = "http://www.sportsnews.example/mlb/adp/overall.php";
        }
        else if(sport.equals("NBA")) {
            url = "http://www.sportsnews.example/nba/adp/overall.php";
        }

        // No ranking page is known for any other sport, e.g. "ALL".
        if(url.equals("")) return;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }



    public void showCard(News item, final int screen_height) {
        currentViewedItem = item;

        String text = "Follow ";
        // On the "ALL" feed, the story's own sport is used for the saved-player check instead. For
        // example, a story with sport "nba" is checked as "NBA".
        String temp_sport = sport;
        if(item.getSport() != null && sport.equals("ALL")) {
            temp_sport = item.getSport().toUpperCase();
        }

        if(Helpers.checkPlayer(item.getPlayer_id(), temp_sport, ctx))
            text = "Remove ";

        tvBtnFollow.setText(text+item.getPlayer_name());


        tvCardTitle.setText(item.getTitle());

        // INVISIBLE rather than GONE makes the overlay take part in the next layout pass, so the
        // card gets a measured height before it is shown and animated.
        cardOverlay.bringToFront();
        cardOverlay.setVisibility(View.INVISIBLE);

        String url = "http://images.sportsnews.example/images/photo_missing_square.jpg";
        if(item.getPlayer_square_image_url() != null && !item.getPlayer_square_image_url().equals(""))
            url = item.getPlayer_square_image_url();
        Picasso.with(ctx).load(url).into(ivCardPlayerImage);

        String source = "";
        if(item.getSource() != null && !item.getSource().equals("")) {
            // Every part of the card text is optional and starts empty. The source link is wrapped
            // in a small span on its own line, and the author line is a small div.
            source = "<br /><span style=\"font-size:12px\">(<a href=\""+item.getSource_url()+"\">"+item.getSource()+"</a>)</span>";
        }

        String author_string = "";
        if(item.getAuthor() != null && !item.getAuthor().equals(""))
            author_string = "<div style=\"font-size:12px\">By <a href=\""+item.getAuthor_url()+"\">"+item.getAuthor()+"</a></div>";

        String content = "";
        if(item.getContent() != null && !item.getContent().equals("")) {
            content = "<br /><br /><b>Fantasy Impact:</b> "+item.getContent();
        }

        String quote = "";
        if(item.getQuote() != null && !item.getQuote().equals(""))
            quote = item.getQuote();

        // The pieces are joined in this order: author, quote, a space, source, fantasy impact.
        String html = "<body style=\"font-family:'Helvetica Neue'\">"+author_string+quote+" "+source+content;

        // LinkMovementMethod makes the author and source links clickable. scrollTo resets the
        // scroll left over from a previous card.
        tvCardText.setMovementMethod(LinkMovementMethod.getInstance());
        tvCardText.setText(Html.fromHtml(html));
        tvCardText.setLinkTextColor(Color.parseColor("#195e94"));
        tvCardText.scrollTo(0,0);

        // The listener waits until the card has been laid out with its new text, so the card's
        // height is known before the animations start.
        cardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cardOverlay.setVisibility(View.VISIBLE);
                // A card as tall as the container has too much text to fit, so the text area is
                // given a fixed height to scroll within. For example, at density 2 with a
                // container height of 1600 px, the text gets 1600 - 300 = 1300 px and 16 px
                // margins.
                if(cardView.getHeight() == screen_height) {
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics metrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(metrics);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int eight_pixel = (int) (8 * metrics.density);
                    params.setMargins(eight_pixel, eight_pixel, eight_pixel, eight_pixel);
                    params.height = screen_height - (int) (150 * metrics.density);
                    tvCardText.setLayoutParams(params);
                }
                //Fade in the overlay and zoom in the card
                Animation fadeInAnimation;
                fadeInAnimation = AnimationUtils.loadAnimation(ctx, R.anim.fade_in);

                cardOverlay.startAnimation(fadeInAnimation);


                Animation zoomInAnimation;
                zoomInAnimation = AnimationUtils.loadAnimation(ctx, R.anim.zoom_in);
                cardView.startAnimation(zoomInAnimation);

                //Remove the listener so this only runs once per card
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    cardView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });


    }

    @OnClick(R.id.btnFollow)
    public void RemoveFollow(View v){

        // The sport is resolved the same way as in showCard, so the add acts on the same sport
        // that chose the button text.
        String temp_sport = sport;
        if(currentViewedItem.getSport() != null && sport.equals("ALL")) {
            temp_sport = currentViewedItem.getSport().toUpperCase();
        }

        if(Helpers.addPlayer(currentViewedItem.getPlayer_id(), temp_sport, ctx)) {
            ibAddButton.setImageResource(R.drawable.add_my_team_check);
            Helpers.showNotificationsView(this,(RelativeLayout) findViewById(R.id.container), player_name, player_id, player_image, temp_sport);
        } else {
            ibAddButton.setImageResource(R.drawable.add_my_team);
        }


        // The card closes after every press, whatever addPlayer returned.
        doCardClose();
    }

    @OnClick(R.id.btnClose)
    public void close(View v){
        doCardClose();
    }

    /**
     * The two animations run in sequence: the card zooms out first, and the overlay's fade-out
     * starts only when the zoom ends.
     */
    public void doCardClose() {
        Animation zoomOutAnimation;


        zoomOutAnimation = AnimationUtils.loadAnimation(ctx, R.anim.zoom_out);

        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation fadeOutAnimation = AnimationUtils.loadAnimation(ctx, R.anim.fade_out);
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // This undoes any fixed height showCard gave the text area, putting back
                        // wrap-content with 8 dp margins, so the next card is measured from its
                        // natural height.
                        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics metrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(metrics);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        int eight_pixel = (int) (8 * metrics.density);
                        params.setMargins(eight_pixel, eight_pixel, eight_pixel, eight_pixel);
                        tvCardText.setLayoutParams(params);
                        tvCardText.setText("");
                        // GONE takes the overlay out of layout again until the next showCard.
                        cardOverlay.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                cardOverlay.startAnimation(fadeOutAnimation);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cardView.startAnimation(zoomOutAnimation);
    }

    /**
     * A rounded rectangle the size of the bitmap is drawn as a mask on a transparent ARGB canvas.
     * SRC_IN then keeps source pixels only where the mask is, so the corners outside the radius
     * stay transparent. The mask's colour matters only for being opaque, since SRC_IN takes the
     * colour from the source bitmap.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
}
