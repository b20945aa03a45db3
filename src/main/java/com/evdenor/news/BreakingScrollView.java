/*
 * Builds a horizontally paged carousel of breaking-news cards, each one screen wide, with a row of
 * indicator dots kept in step with the visible card. setNewItems builds the cards and dots, then
 * installs a touch listener that offers each event to a gesture detector first. A qualifying fling
 * moves one card left or right; otherwise a lifted or cancelled touch snaps to the nearest card.
 * The index mActiveFeature is shared by the touch listener, the fling handler and updateCircles,
 * and createDots must fill the dot list before updateCircles runs. Tapping a card passes its News
 * item to the supplied callback.
 */
package com.evdenor.news;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdenor.news.customobjects.News;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BreakingScrollView extends HorizontalScrollView {

    /**
     * Fling thresholds: the distance is compared with raw x coordinates in pixels, and the
     * velocity with the detector's pixels-per-second value.
     */
    private static final int SWIPE_MIN_DISTANCE = 5;
    private static final int SWIPE_THRESHOLD_VELOCITY = 300;
    private ArrayList<News> mItems = null;
    private GestureDetector mGestureDetector;
    /**
     * Zero-based index of the card being shown, which is also the index of the dot drawn as "on".
     */
    private int mActiveFeature = 0;
    private ArrayList<RelativeLayout> circles;
    StoryTableFragment.OnNeedStoryLoadListener mCallback;

    public BreakingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BreakingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BreakingScrollView(Context context) {
        super(context);
    }

    /**
     * Each card is exactly one screen width, so a scroll offset divided by that width gives a card
     * index; the snap and fling logic rely on this. Dots are appended to dotHolder, and each
     * card's click is routed to the callback stored here.
     */
    public void setNewItems(ArrayList<News> items, final Context ctx, LinearLayout dotHolder, StoryTableFragment.OnNeedStoryLoadListener callback) {
        mCallback = callback;
        mItems = items;
        final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // metrics.density converts dp sizes to pixels; for example, 45 dp at density 2.0 becomes
        // 90 px.
        wm.getDefaultDisplay().getMetrics(metrics);
        LinearLayout internalWrapper = new LinearLayout(ctx);
        int width=getScreenWidth(ctx);
        internalWrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
        addView(internalWrapper);
        for (int i = 0; i < items.size(); i++) {
            final News newsItem = items.get(i);
            RelativeLayout card = new RelativeLayout(ctx);
            card.setLayoutParams(new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT));
            card.setBackgroundColor(Color.parseColor("#F2F2F2"));
            //image
            ImageView img = new ImageView(ctx);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams((int) (45 * metrics.density), (int) (45 * metrics.density));
            imageParams.setMargins((int) (5 * metrics.density), (int) (8 * metrics.density), 0, 0);
            img.setLayoutParams(imageParams);
            img.setBackgroundResource(R.drawable.player_image_border);
            card.addView(img);
            //title
            TextView tv = new TextView(ctx);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (49 * metrics.density));
            // The 59 dp left margin is the 5 dp image margin plus the 45 dp image plus a gap, so
            // the title sits to the right of the image.
            titleParams.setMargins((int) (59 * metrics.density), (int) (6 * metrics.density), (int) (5 * metrics.density), 0);
            tv.setLayoutParams(titleParams);
            tv.setLines(2);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.TOP);
            tv.setTextSize(18);
            tv.setText(newsItem.getTitle());
            card.addView(tv);
            //breaking
            TextView tv_breaking = new TextView(ctx);
            RelativeLayout.LayoutParams breakingParams = new RelativeLayout.LayoutParams((int) (49 * metrics.density), (int) (14 * metrics.density));
            breakingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            breakingParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            breakingParams.setMargins(0, 0, (int) (6 * metrics.density), (int) (6 * metrics.density));
            tv_breaking.setLayoutParams(breakingParams);
            tv_breaking.setTextColor(Color.WHITE);
            tv_breaking.setBackgroundColor(Color.parseColor("#d00404"));
            tv_breaking.setTextSize(10);
            tv_breaking.setText("Breaking");
            tv_breaking.setGravity(Gravity.CENTER);
            card.addView(tv_breaking);
            //image
            String url = "http://images.example/images/photo_missing_square.jpg";
            if(newsItem.getPlayer_square_image_url() != null && !newsItem.getPlayer_square_image_url().equals("")){
                url = newsItem.getPlayer_square_image_url();
            }
            Picasso.with(ctx).load(url).into(img);
            //add to layout
            internalWrapper.addView(card);
            card.setClickable(true);
            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // newsItem is a final local per iteration, so each card reports its own item
                    // rather than the last one.
                    mCallback.loadStoryCard(newsItem);
                }
            });
        }
        createDots(dotHolder, ctx, items);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Fling gestures take priority; only when the detector does not consume the event
                // does a lift or cancel trigger the snap. mGestureDetector is assigned below, and
                // it is only read once a touch arrives.
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // snap to the nearest item
                    int scrollX = getScrollX();
                    int featureWidth =getScreenWidth(getContext());
                    // Rounds to the nearest card. With width 1080: scrollX 600 gives
                    // (600+540)/1080 = 1, and scrollX 500 gives 1040/1080 = 0.
                    mActiveFeature = ((scrollX + (featureWidth/2))/featureWidth);
					updateCircles();
                    smoothScrollTo(mActiveFeature*featureWidth, 0);
                    return true;
                } else {
                    return false;
                }
            }
        });
        mGestureDetector = new GestureDetector(new MyGestureDetector());

    }

    /**
     * Creates one 6 dp dot per item, with the first one on, and records each dot in circles for
     * updateCircles. Any dots already in dotHolder are left in place.
     */
    public void createDots(LinearLayout dotHolder, final Context ctx, ArrayList<News> items){
        circles = new ArrayList<>();
        final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        for(int i=0; i<items.size(); i++){
            RelativeLayout dot = new RelativeLayout(ctx);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(6 * metrics.density), (int) (6 * metrics.density));
            lp.setMargins(0, 0, (int)(8*metrics.density), 0);
            dot.setLayoutParams(lp);
            if(i==0) dot.setBackgroundResource(R.drawable.breaking_circle_on);
            else dot.setBackgroundResource(R.drawable.breaking_circle_off);
            dotHolder.addView(dot);
            circles.add(dot);
        }
    }

    /**
     * Turns on the dot whose index equals mActiveFeature and turns all others off.
     */
    public void updateCircles(){
        for(int i = 0; i<circles.size(); i++){
            if(i==mActiveFeature) circles.get(i).setBackgroundResource(R.drawable.breaking_circle_on);
            else circles.get(i).setBackgroundResource(R.drawable.breaking_circle_off);
        }
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // e1 is the gesture's down event and e2 the current one. A leftward drag of more than
            // 5 px at speed above 300 advances; a rightward one goes back. Any exception is logged
            // and the method returns false, which lets the touch listener fall back to snapping.
            try {
                //right to left
                if (e1.getX() - e2.getX()>SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    int featureWidth = getScreenWidth(getContext());
                    // Clamps at the last index; with 3 items, a fling from index 2 stays at 2.
                    mActiveFeature = (mActiveFeature < (mItems.size() - 1))? mActiveFeature + 1:mItems.size() -1;
                    smoothScrollTo(mActiveFeature*featureWidth, 0);
                    updateCircles();
                    return true;
                }
                //left to right
                else if (e2.getX() - e1.getX()>SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    int featureWidth = getScreenWidth(getContext());
                    // Clamps at 0, so flinging right on the first card stays on the first card.
                    mActiveFeature = (mActiveFeature > 0)? mActiveFeature - 1:0;
                    updateCircles();
                    smoothScrollTo(mActiveFeature*featureWidth, 0);
                    return true;
                }
            } catch (Exception e) {
                Log.e("Fling", "There was an error processing the Fling event:" + e.getMessage());
            }
            return false;
        }
    }
    /**
     * Width is re-read on every snap and fling, so it follows the current display size.
     * Display.getWidth is used only when getSize is absent and the call throws NoSuchMethodError.
     */
    public int getScreenWidth(Context ctx){
        final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width;
        try {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } catch (NoSuchMethodError e1) {
            width = display.getWidth(); // deprecated
        }
        return width;
    }

}
