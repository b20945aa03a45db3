/*
 * Feeds a list view with news rows, each showing an article image and its title. getView asks
 * getScreenWidth for the usable width, derives a banner height from it, loads the image with
 * Picasso into a recycled or newly inflated row, and sets the title. getCount and getItem read the
 * list passed to the constructor, which is kept by reference.
 */
package com.evdenor.news.ListAdapters;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.news.R;
import com.evdenor.news.customobjects.News;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * ListAdapter used for showing articles
 */
public class ArticleListAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<News> values;
    LayoutInflater inflater;

    public ArticleListAdapter(Context context, ArrayList values) {
        this.context = context;
        this.values = values;
        this.inflater = LayoutInflater.from(this.context);

    }

    /**
     * Returns the display width in pixels minus 12 density-independent pixels of padding; at
     * density 2.0 on a 1080-pixel-wide display that is 1080 - 24 = 1056.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        int width;
        // Display.getSize does not exist on older platform versions, so a NoSuchMethodError falls
        // back to the older getWidth call.
        try {
            display.getSize(size);
            width = size.x;
        } catch (
                java.lang.NoSuchMethodError ignore
                )

        { // Older device
            width = display.getWidth();
        }

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // 12 density-independent pixels become whole pixels here; the cast drops any fraction.
        int padding = (int) (12 * dm.density);

        return width - padding;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ArticleRowHolder arViewHolder;

        if (convertView == null){
            convertView = inflater.inflate(R.layout.article_row,null);
            arViewHolder = new ArticleRowHolder();
            convertView.setTag(arViewHolder);
        }
        else {
            arViewHolder = (ArticleRowHolder)convertView.getTag();
        }
        final News newsItem = getItem(position);


        // Keeps the image at a 710:250 aspect ratio using integer division, so a usable width of
        // 1056 gives 264000 / 710 = 371 pixels.
        int finalImageHeight = (getScreenWidth() * 250) / 710;

        ImageView iv = (ImageView)convertView.findViewById(R.id.ivRowImage);
        arViewHolder.ivRowImage = iv;

        // A null or empty image URL leaves a fixed fallback image; the drawable placeholder shows
        // while any URL loads.
        String image_url = "http://images.newsapp.example/images/article_image_missing.png";
        if (newsItem.getFull_image_url() != null && !newsItem.getFull_image_url().equals("")) {
            image_url = newsItem.getFull_image_url();
        }

        Picasso.with(context).load(image_url).placeholder(R.drawable.article_image_missing).into(iv);

        // The cast expects the image to sit in a LinearLayout; when no params exist yet, new ones
        // fill the width, otherwise only the height of the existing params is changed.
        LinearLayout.LayoutParams lP = (LinearLayout.LayoutParams)iv.getLayoutParams();
        if(lP == null){
            iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,finalImageHeight));
        }
        else {
            lP.height = finalImageHeight;
        }

        TextView tv = (TextView)convertView.findViewById(R.id.tvTitle);
        tv.setText(newsItem.getTitle());
        arViewHolder.tvTitle = tv;

        return convertView;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public News getItem(int i) {
        return values.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are simply the positions.
        return i;
    }

    private class ArticleRowHolder {
        TextView tvTitle;
        TextView tvSource;
        TextView tvContent;
        ImageView ivRowImage;
    }

}
