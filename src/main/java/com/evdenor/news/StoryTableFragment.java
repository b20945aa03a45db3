/*
 * Shows one page of a pager of story lists; the ARG_PAGE argument sets its mode, and going by its
 * tracking labels, page 1 holds the user's player news, page 2 news and rumors, and later pages
 * articles. It never fetches data itself: the host activity must implement
 * OnNeedStoryLoadListener, and the fragment asks the host to load whenever the page becomes
 * visible or is pulled to refresh. The host then passes the stories to loadAdapater, which sorts
 * them, moves "league-breaking" items into a strip above the list and binds the rest to the
 * ListView. loadAdapater relies on the views found in onCreateView, so data must arrive after the
 * view exists.
 */
package com.evdenor.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdenor.news.ListAdapters.StoryListAdapater;
import com.evdenor.news.Utils.Helpers;
import com.evdenor.news.customobjects.News;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StoryTableFragment  extends Fragment
{
	/**
	 * A value of 1 selects the player-news page; page 2 and higher get the other tracking labels
	 * and the "No News Found" text.
	 */
	private int mPage;
	public static final String ARG_PAGE = "ARG_PAGE";
	/**
	 * Items shown in the list; click positions index into it, so it must be the same list the
	 * adapter was built from.
	 */
	ArrayList<News> news;
	ArrayList<News> breaking_news;
    /**
     * Current sport from preferences, defaulting to NFL; it prefixes the tracking labels and the
     * player storage key.
     */
    public String sport = "NFL";
	  private ListView mStoryTableListView;
	  private RelativeLayout breaking_holder;
	  private RelativeLayout view;
	  ProgressDialog progressDialog;
	  /**
	   * The host activity, set in onAttach; it stays null until then, which setUserVisibleHint
	   * checks.
	   */
	  OnNeedStoryLoadListener mCallback;

	  
	  SwipeRefreshLayout swipeLayout;
	  
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnNeedStoryLoadListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnNeedStoryLoadListener");
        }
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle; a bundle without ARG_PAGE gives 0.
        mPage = getArguments().getInt(ARG_PAGE);
    }
	
    @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
  		SharedPreferences settings;
        settings = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        sport = settings.getString("sport", "NFL");
        
        view = (RelativeLayout)inflater.inflate( R.layout.fragment_story_table, container, false );	
	  	if(mPage == 1)
	  	{
	  		// Runs after view is assigned, because updateOtherViews does nothing while view is
	  		// null.
	  		updateOtherViews();
	  	}
	  	
	  	breaking_holder = (RelativeLayout) view.findViewById(R.id.breaking_holder);
	  	
	  	mStoryTableListView = (ListView)view.findViewById(R.id.storyListView);
	
	  	mStoryTableListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	  	{
	  		@Override
	  		public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
	  		{
	  			// Stories with a post id open as a full article. Other stories are marked read and
	  			// opened as a story card, and the adapter reloads its read set so the row redraws
	  			// as read at once.
	  			if(news.get(position).getPost_id()!=null)
	  			{
	  				mCallback.loadArticle(news.get(position).getPost_id());
	  				
	  			}
	  			else
	  			{
	  				Helpers.addArticleToRead(news.get(position).getNews_id(), getActivity());
	  				
	  				mCallback.loadStoryCard(news.get(position));
	  				StoryListAdapater adp = (StoryListAdapater)mStoryTableListView.getAdapter();
	  				adp.updateReadArray();
	  				adp.notifyDataSetChanged();
	  				
	                
	  			}
	  		}
	  	});
	  	
	  	swipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
	  	swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
	  	{
			@Override
			public void onRefresh() {
				// Pull-to-refresh passes true to the same loaders that the visibility hint calls
				// with false.
				if(mPage == 1)
			  	{
					mCallback.getPlayerNewsAndArticles(true);
			  	}
			  	else
			  	{
			  		mCallback.getNewsAndArticles(true);
			  	}
			}
	  	});
	  	
        swipeLayout.setColorScheme(R.color.fp_football_orange, R.color.fp_baseball_green, R.color.fp_basketball_red);
        // A pager makes its first page visible before the page is attached, so it loads here.
        if(getUserVisibleHint()) setUserVisibleHint(true);
        
	  	return view;
	  }
	
    public class NewsComparator implements Comparator<News>
	{
    	@Override
    	public int compare(News left, News right) 
    	{
        	
            // Sorts ascending by display order, e.g. orders 3, 1, 2 become 1, 2, 3; compareTo
            // avoids the overflow that subtracting two ints could give.
            return Integer.valueOf(left.getDisplay_order()).compareTo(Integer.valueOf(right.getDisplay_order()));
        }
	}
    
	public void loadAdapater(List<News> list)
	{
		news = new ArrayList<News>();
		breaking_news = new ArrayList<News>();
		// Sorts the caller's list in place before splitting it, so both news and breaking_news
		// keep display order.
		Collections.sort(list, new NewsComparator());
		for(int i = 0; i<list.size(); i++)
		{
			// Null-safe check: items with no notification go to the regular list.
			if(list.get(i).getNotification() != null && list.get(i).getNotification().equals("league-breaking"))
			{
				breaking_news.add(list.get(i));
			}
			else
			{
				news.add(list.get(i));
			}
		}
		
		// Clears the previous strip and its background first, so reloading does not stack strips
		// and an empty breaking list leaves the area blank.
		breaking_holder.removeAllViews();
		breaking_holder.setBackgroundResource(0);
		if(breaking_news.size() > 0)
		{
			BreakingScrollView bScroll = new BreakingScrollView(getActivity());
			
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			
			LinearLayout dotHolder = new LinearLayout(getActivity());
			dotHolder.setGravity(Gravity.CENTER);
			dotHolder.setOrientation(LinearLayout.HORIZONTAL);
			dotHolder.setBackgroundColor(Color.parseColor("#f2f2f2"));
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, 
			RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			dotHolder.setPadding(0, 0, 0, (int) (5 * metrics.density));
			// The dot row's top margin equals the strip height of 67 dp (134 px at density 2.0),
			// which places it just below the strip.
			rlp.setMargins(0,  (int) (67 * metrics.density), 0, (int) (5 * metrics.density));
			dotHolder.setLayoutParams(rlp);
			
			bScroll.setLayoutParams(new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, 
			(int) (67 * metrics.density)));
			
			
		    bScroll.setNewItems(breaking_news, getActivity(), dotHolder, mCallback);
		    breaking_holder.addView(bScroll);
		    breaking_holder.addView(dotHolder);
		    breaking_holder.setBackgroundResource(R.drawable.breaking_background_with_shadow);
			
		    
			
		}
		
	    // Stops any pull-to-refresh spinner once data has arrived.
	    swipeLayout.setRefreshing(false);
	    
	    
		if(mPage == 1)
		{
			// On the player page the empty view is used only when the user has players; with none,
			// updateOtherViews shows the no-players text instead.
			if(getPlayerCount() > 0)
			{
				mStoryTableListView.setEmptyView(view.findViewById(R.id.empty_list_view));
			}
			else
			{
				mStoryTableListView.setEmptyView(null);
			}
	  	}
		
		if(mPage == 1)
		{
			// getActivity is null once the fragment is detached, so a late response skips building
			// the adapter.
			if(getActivity() != null)
			{
				mStoryTableListView.setAdapter(new StoryListAdapater(getActivity(), news));
			}
		}
		else if (mPage >= 2)
		{
			TextView tv = (TextView)view.findViewById(R.id.TVempty_list_view);
			tv.setText("No News Found");
			if(getActivity() != null)
			{
				mStoryTableListView.setAdapter(new StoryListAdapater(getActivity(), news));
			}
			
		}
	}
	
	public void hideEmptyView()
	{
		view.findViewById(R.id.empty_list_view).setVisibility(View.GONE);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
	    super.setUserVisibleHint(isVisibleToUser);
	    // Loads only once the host is attached; a hint that arrives earlier is replayed from
	    // onCreateView.
	    if(isVisibleToUser && mCallback != null)
	    {
	    	
	    	
	    	// Visibility loads pass false; the tracking labels read e.g. "NFL My Team", "NFL News
	    	// & Rumors" or "NFL Articles".
	    	if(mPage == 1)
		  	{
	    		Helpers.sendEventTracking("View Load", sport + " My Team", getActivity());
	    		mCallback.getPlayerNewsAndArticles(false);
		  	}
		  	else
		  	{
		  		if(mPage == 2)
		  		{
		  			Helpers.sendEventTracking("View Load", sport + " News & Rumors", getActivity());
		  		}
		  		else
		  		{
		  			Helpers.sendEventTracking("View Load", sport + " Articles", getActivity());
		  		}
		  		mCallback.getNewsAndArticles(false);
		  	}
	    }
	}
	
	public int getPlayerCount()
	{
		SharedPreferences settings;
        settings = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // Also refreshes the sport field from preferences as a side effect.
        sport = settings.getString("sport", "NFL");
        String[] players;
        
        // "ALL" merges the saved players of every sport; otherwise the key is the sport plus
        // "_my_players", e.g. "NBA_my_players".
        if(sport.equals("ALL"))
        {
        	players = Helpers.loadArrayAllSports(getActivity());
        }
        else
        {
	        players = Helpers.loadArray(sport + "_my_players", getActivity());
        }
		return players.length;
	}
	
	public void showEditPlayer(Boolean show)
	{
		if(show)
		{
			view.findViewById(R.id.edit_team_view).setVisibility(View.VISIBLE);
		}
		else
		{
			view.findViewById(R.id.edit_team_view).setVisibility(View.GONE);
		}
	}
	
	public void hideShowNoPlayerText(Boolean show)
	{
		if(view != null)
		{
		if(show)
		{
			view.findViewById(R.id.noPlayersTextView).setVisibility(View.VISIBLE);
		}
		else
		{
			view.findViewById(R.id.noPlayersTextView).setVisibility(View.GONE);
		}
		}
	}
	
	public void updateOtherViews()
	{
		if(view != null)
		{
			// With no players, the list's empty view and the edit-team view are hidden and the
			// no-players text is shown; with players, it is the reverse.
			if(getPlayerCount() == 0)
			{
				hideEmptyView();
				showEditPlayer(false);
				hideShowNoPlayerText(true);
			}
			else
			{
				showEditPlayer(true);
				hideShowNoPlayerText(false);
			}
		}
	}
	
	/**
	 * The host activity must implement this; refresh is true for a swipe refresh and false for a
	 * visibility load.
	 */
	public interface OnNeedStoryLoadListener {
        public void getPlayerNewsAndArticles(Boolean refresh);
        public void getNewsAndArticles(Boolean refresh);
        public void loadArticle(String post_id);
        public void loadStoryCard(News news);
	}
	
}
