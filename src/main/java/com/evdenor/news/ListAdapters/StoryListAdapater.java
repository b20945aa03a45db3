/*
 * Binds News items to one of two row layouts: items with a post id become article rows with a wide
 * image, and the rest become story rows. Story rows show a player image, read or unread styling,
 * the source joined with a relative age from toDuration, and a sport color strip. The read-id list
 * is fetched at construction and refreshed only through updateReadArray, so a caller must call it
 * before redrawing to update the styling. getScreenWidth supplies the width from which the article
 * image height is derived.
 */
package com.evdenor.news.ListAdapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdenor.news.R;
import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.News;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class StoryListAdapater extends BaseAdapter {

	private List<News> values;
	private final Context context;
	LayoutInflater inflater;
	private String sport;
	/**
	 * Snapshot of the ids of read news items; story rows check each item's news id against it.
	 */
	private List<String> read_array;
	
	public StoryListAdapater(Context context,  List values) {
		super();
		this.context = context;
		this.values = values;
		inflater = LayoutInflater.from(this.context);
		SharedPreferences preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
	    // Read once at construction; only the value "ALL" turns on the per-sport side color in
	    // story rows.
	    sport = preferences.getString("sport", "NFL");
		updateReadArray();
	}
	
	public void updateReadArray(){
		read_array = Helpers.getReadList(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final News newsItem = getItem(position);
		View view;
		if(newsItem.getPost_id()!=null){
			view = inflater.inflate(R.layout.article_row,null);
			final ArticleRowHolder arViewHolder = new ArticleRowHolder();
			view.setTag(arViewHolder);
            // Keeps a 710:250 width-to-height ratio with integer division, e.g. width 1068 gives
            // 267000/710 = 376 px.
            int height = getScreenWidth()*250/710;
			ImageView iv = (ImageView)view.findViewById(R.id.ivRowImage);
			arViewHolder.ivRowImage = iv;
            String url = "http://images.example/images/article_image_missing.png";
            // The fallback image is used when the full image url is null or empty.
            if(newsItem.getFull_image_url()!=null&&!newsItem.getFull_image_url().equals("")) url=newsItem.getFull_image_url();
            Picasso.with(context)
		       .load(url)
		       .placeholder(R.drawable.article_image_missing)
		       .into(iv);
            // Without layout params, new ones are created with full width and the computed height;
            // otherwise only the existing height is changed.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
            if(params==null) iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            else params.height = height;
			TextView tv = (TextView)view.findViewById(R.id.tvTitle);
			tv.setText(newsItem.getTitle());
			arViewHolder.tvTitle = tv;
		}else{
			view = inflater.inflate(R.layout.story_row,null);
			final StoryRowHolder srViewHolder = new StoryRowHolder();
			view.setTag(srViewHolder);
			boolean read = false;
			// Read rows get a normal-weight title and a lighter grey description (#878787); unread
			// rows get a bold title and #606060.
			if(read_array.contains(newsItem.getNews_id())) read = true;
			TextView tv = (TextView)view.findViewById(R.id.tvTitle);
			tv.setText(newsItem.getTitle());
			tv.setTypeface(null, Typeface.BOLD);
			if(read) tv.setTypeface(null, Typeface.NORMAL);
			srViewHolder.tvTitle = tv;
			TextView dtv = (TextView)view.findViewById(R.id.tvDescription);
			dtv.setText(newsItem.getContent());
			dtv.setTextColor(Color.parseColor("#606060"));
			if(read) dtv.setTextColor(Color.parseColor("#878787"));
			srViewHolder.tvDescription = dtv;
			TextView ptv = (TextView)view.findViewById(R.id.tvPlayerName);
			ptv.setText(newsItem.getPlayer_name());
			srViewHolder.tvPlayerName = ptv;
			String dateString = "";
			try {
				// The published time is parsed as GMT "yyyy-MM-dd HH:mm:ss"; on a parse failure
				// dateString stays empty and the row shows only the source.
				SimpleDateFormat sd = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
				sd.setTimeZone(TimeZone.getTimeZone("GMT"));
				Date post_date = sd.parse(newsItem.getPublished());
				Date currentDate = new Date();
				long diff = currentDate.getTime() - post_date.getTime();
				dateString = toDuration(diff);
			} catch (ParseException e) {
			}
			String source_string;
			// Gives "Source - 2 hours ago" when both parts exist, only the source when the age is
			// empty, only the age when there is no source, and an empty label when both are
			// missing.
			if(newsItem.getSource()!=null && !newsItem.getSource().equals("")) {
				source_string = newsItem.getSource();
				if(!dateString.equals("")) source_string = source_string + " - " + dateString;
			}else source_string = dateString;
			TextView stv = (TextView)view.findViewById(R.id.tvSource);
			stv.setText(source_string);
			srViewHolder.tvSource = stv;
			ImageView iv = (ImageView)view.findViewById(R.id.ivPlayerImage);
			srViewHolder.ivPlayerImage = iv;
			String url = "http://images.example/images/photo_missing.jpg";
			if(!newsItem.getPlayer_image_url().equals("")) url=newsItem.getPlayer_image_url();
			RelativeLayout rlV = (RelativeLayout)view.findViewById(R.id.rlSideColor);
            // Reset to transparent first; the strip is colored only for the "ALL" preference and a
            // sport of NFL, MLB or NBA, and any other sport stays transparent.
            rlV.setBackgroundColor(Color.TRANSPARENT);
            if(sport.equals("ALL")&&newsItem.getSport()!=null)
            if(newsItem.getSport().equals("NFL")){
				rlV.setBackgroundColor(context.getResources().getColor(R.color.fp_football_orange));
			}else if(newsItem.getSport().equals("MLB")){
				rlV.setBackgroundColor(context.getResources().getColor(R.color.fp_baseball_green));
			}else if(newsItem.getSport().equals("NBA")){
				rlV.setBackgroundColor(context.getResources().getColor(R.color.fp_basketball_red));
			}
            Picasso.with(context).load(url).into(iv);
		}
		return view;
	}

	private class StoryRowHolder{
        RelativeLayout rlSideColor;
		TextView tvTitle;
		TextView tvDescription;
		TextView tvSource;
		TextView tvPlayerName;
		ImageView ivPlayerImage;
	}

    private class ArticleRowHolder{
        TextView tvTitle;
        ImageView ivRowImage;
    }
	
	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public News getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * Reports only the largest unit with a nonzero whole count, using 365-day years and 30-day
     * months. Example: 90,000,000 ms divided by 86,400,000 gives 1, so "1 day ago"; 7,200,000 ms
     * gives "2 hours ago". Under one second, or a negative difference, returns "0 second ago".
     */
    public String toDuration(long duration) {

        List<Long> times = Arrays.asList(
                TimeUnit.DAYS.toMillis(365),
                TimeUnit.DAYS.toMillis(30),
                TimeUnit.DAYS.toMillis(1),
                TimeUnit.HOURS.toMillis(1),
                TimeUnit.MINUTES.toMillis(1),
                TimeUnit.SECONDS.toMillis(1)
        );
        List<String> timesString = Arrays.asList("year","month", "day", "hour", "minute", "second");

        StringBuffer res = new StringBuffer();
        for(int i=0;i< times.size(); i++) {
            Long current = times.get(i);
            long temp = duration/current;
            if(temp>0) {
                res.append(temp).append(" ").append(timesString.get(i)).append( temp > 1 ? "s" : "").append(" ago");
                break;
            }
        }
        if("".equals(res.toString())) return "0 second ago";
        else return res.toString();
    }

    public int getScreenWidth(){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width;
        Point size = new Point();
        try {
            // On platforms without Display.getSize the call throws NoSuchMethodError, and the
            // catch falls back to getWidth.
            display.getSize(size);
            width = size.x;
        } catch (NoSuchMethodError e) {
            width = display.getWidth();  // Deprecated
        }
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Subtracts 12 density-independent pixels converted to pixels, e.g. 36 px at density 3.
        width -= (int) (12 * metrics.density);
        return width;
    }
}
