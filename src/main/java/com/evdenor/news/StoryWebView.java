/*
 * Shows one article, identified by the post_id argument, in a WebView. onCreateView starts an
 * asynchronous fetch through PartnersApi behind a modal progress dialog; on success, the first
 * news item is wrapped in an HTML page with a top image, title, author and date. Every link tap is
 * intercepted. Links to NFL, MLB or NBA player pages are matched against a locally loaded player
 * list and open a player card over the fragment; all other links open in an external browser. The
 * player list is kept for reuse while the sport stays the same.
 */
package com.evdenor.news;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evdenor.news.API.PartnersApi;
import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.Article;
import com.evdenor.news.customobjects.Player;
import com.squareup.okhttp.OkHttpClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class StoryWebView extends Fragment {
	
	/**
	 * Set by ButterKnife.inject in onCreateView, which must run before the WebView is configured.
	 */
	@InjectView(R.id.webView) WebView webView;
	String post_id;
    View view;
    /**
     * Player list cached for players_sql_sport; it is reloaded only when a link for another sport
     * is tapped.
     */
    ArrayList<Player> players_sql_list;
    String players_sql_sport;
    ProgressDialog progressDialog;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		post_id = getArguments().getString("post_id");
		view = inflater.inflate( R.layout.fragment_story_web_view, container, false );
		ButterKnife.inject(this, view);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Contacting Server...");
		progressDialog.show();
		
		// The dialog can be neither cancelled nor dismissed by touch; only success, failure or
		// onDestroyView closes it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		
        OkHttpClient okHttpClient = new OkHttpClient();
        // Server reads time out after 20 seconds, which ends in failure and closes the dialog.
        okHttpClient.setReadTimeout(20000,  TimeUnit.MILLISECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
            .setEndpoint(PartnersApi.PARTNERS)
            .build();

        PartnersApi pAPI = restAdapter.create(PartnersApi.class);
		
		Callback callback = new Callback()
		{
			@Override
			public void success(Object body, Response response) 
			{
				// The body is cast to Article, and only its first news item is rendered.
				Article article = (Article)body;
				String htmlString = article.getNews().get(0).getContent();
				
            	// Turns each blank line into a paragraph break, e.g. "a\r\n\r\nb" becomes
            	// "a</p>\r\n<p>b", which the outer p pair then closes.
            	String modifiedHtmlString = htmlString.replace("\r\n\r\n", "</p>\r\n<p>");
            	modifiedHtmlString = modifiedHtmlString.replace("auto_parse_mlb", "auto_parse_mlbasdfasdf");

				String dateString = "";

				try
				{  
				Date post_date;
				SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The published time is parsed as GMT and formatted as month name, day and year;
				// on a parse error dateString stays empty and the byline ends with "on".
				sd.setTimeZone(TimeZone.getTimeZone("GMT"));
				post_date = sd.parse(article.getNews().get(0).getPublished());
				dateString =
				DateFormat.format("MMMM d, yyyy", post_date).toString();

				}
				catch(ParseException pe)
				{  
				  
				}
				// A stylesheet version parameter built from the current date, so the stylesheet
				// URL changes as the date changes.
				String cacheDate = DateFormat.format("MMMMdYYYY", new Date()).toString();
				String finalString = "<html><head><meta name=\"format-detection\" content=\"telephone=no\"><link type=\"text/css\" href=\"http://cdn.sportsfeed.example/css/news_app.css?ver="+ cacheDate +"\" rel=\"stylesheet\" /></script><style>img.top_image_news{max-width:99999px; width:100%}</style></head><body>";
				finalString = finalString + "<img src=\"" + article.getNews().get(0).getFull_image_url() + "\" class=\"top_image_news\" />";
				
				finalString = finalString + "<div class=\"mobile-wrapper\"><h1>" + article.getNews().get(0).getTitle() +
				"</h1><div class=\"timestamp\">Posted by " 
				+ article.getNews().get(0).getAuthor() + " on "
				+ dateString  + 
				"</div><p>" + modifiedHtmlString + "</p></div></body></html>";
				// Only API levels above 10 get the charset inside the MIME type; both branches
				// pass a null base URL.
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
				{
					webView.loadDataWithBaseURL(null, finalString, "text/html; charset=utf-8", "utf-8", null);
				}
				else
				{
					webView.loadDataWithBaseURL(null, finalString, "text/html", "utf-8", null);
				}
				
				progressDialog.dismiss();
			}
			
			@Override
			public void failure(RetrofitError error) 
			{
				progressDialog.dismiss();
				
			}
		};
		
		pAPI.fetchArticle(post_id, callback);
		
	
	    webView.setWebViewClient(new WebViewClient() {
	    	
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	// Matches by substring of the lowercased URL; returning true keeps the WebView
	        	// itself from following any link.
	        	if(url.toLowerCase().indexOf("http://www.sportsfeed.example/nfl/players/") != -1)
	        	{
	        		findPlayer(url, "NFL");
	        	}
	        	else if (url.toLowerCase().indexOf("http://www.sportsfeed.example/mlb/players/") != -1)
	        	{
	        		findPlayer(url, "MLB");
	        	}
	        	else if (url.toLowerCase().indexOf("http://www.sportsfeed.example/nba/players/") != -1)
	        	{
	        		findPlayer(url, "NBA");
	        	}
	        	else
	        	{
	        		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                startActivity(browserIntent);
	        	}

	            return true;
	        }
	 
	        @Override
	        public void onLoadResource (WebView view, String url) 
	        {
	        	if(url.equals("http://cnn.com"))
	        	{
	        	}
	        }

	    });
		
        SharedPreferences settings;
        settings = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		
        // Records the read under a label such as "NFL Article Read".
        Helpers.sendEventTracking("Content Accessed", settings.getString("sport", "NFL")+" Article Read", getActivity());
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		// Closes the dialog if the view goes away before the request finishes.
		progressDialog.dismiss();
		super.onDestroyView();
	}
	
	public void findPlayer(String url, String sport)
	{
		String filename = url.toLowerCase();
		// Reloads the list only when none is cached or the sport has changed; both branches then
		// compare the whole lowercased URL with each lowercased filename.
		if(players_sql_list == null || !sport.equals(players_sql_sport))
		{
			
			players_sql_list = Helpers.loadPlayerArray(sport, getActivity());
			players_sql_sport = sport;
			for(int i = 0; i<players_sql_list.size(); i++)
			{
				if(players_sql_list.get(i).getFilename().toLowerCase().equals(filename))
				{
					// Every match opens an overlay; a URL with no matching filename does nothing.
					launchPlayerNews(players_sql_list.get(i), sport);
				}
			}
		}
		else
		{
			for(int i = 0; i<players_sql_list.size(); i++)
			{
				if(players_sql_list.get(i).getFilename().toLowerCase().equals(filename))
				{
					launchPlayerNews(players_sql_list.get(i), sport);
				}
			}
		}
	}
	
	public void launchPlayerNews(Player player, String sport)
	{
		
		PlayerCardLayout overlay = new PlayerCardLayout(getActivity());
		overlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			    ViewGroup.LayoutParams.MATCH_PARENT));
		RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.top_holder);
		rl.addView(overlay);
		// Added to top_holder and brought to the front, so the card covers the WebView.
		overlay.bringToFront();
		overlay.loadPlayer(player.getPlayer_id(), sport);
	}
}
