/*
 * Shows either a first-run tutorial or a one-second splash screen, then opens MainActivity. In
 * onCreate, a boolean "tutorial_viewed" in the "MyPreferences" store picks the path. While the
 * flag is false, the window goes fullscreen and a ViewPager of tour pages with a line indicator
 * fills top_holder. Once it is true, three stacked images are shown and a timer thread calls
 * showMain after a second. goTutorial stores the flag as true before leaving, so later launches
 * take the splash path.
 */
package com.evdenor.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.viewpagerindicator.LinePageIndicator;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends FragmentActivity {
	/**
	 * Root container from activity_splash; both the splash images and the tutorial pager are added
	 * into it.
	 */
	RelativeLayout top_holder;
    ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    SharedPreferences settings;
	    settings = getSharedPreferences("MyPreferences", MODE_PRIVATE);
	    if(!settings.getBoolean("tutorial_viewed", false))
	    {
	    	// The window flag is set before super.onCreate and setContentView, so the first layout
	    	// is already fullscreen; the splash path keeps the normal window.
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	
	    }
		super.onCreate(savedInstanceState);
		// Starts Crashlytics through Fabric before any layout work.
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_splash);
		top_holder = (RelativeLayout)findViewById(R.id.top_holder);
		
		// The same preference check as above chooses between the tutorial pager and the splash.
		if(!settings.getBoolean("tutorial_viewed", false))
	    {
			loadViewPager();
		}else
		{
			loadSplash();
		}
	}
	
	public void loadSplash()
	{
		
		ImageView back = new ImageView(this);
		ImageView logo = new ImageView(this);
		ImageView splash = new ImageView(this);

		LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
			    LayoutParams.MATCH_PARENT);
		back.setLayoutParams(lp);
		back.setImageResource(R.drawable.metal_back);
		DisplayMetrics metrics  =  getResources().getDisplayMetrics();
		float density  = metrics.density;
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.WRAP_CONTENT, 
		RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Margins are given in dp and converted to pixels; at density 2.0 the logo's 15 dp right
		// margin becomes 30 px and the splash image's 5 dp becomes 10 px.
		rlp.setMargins(0,  0, (int) (15 * density), 0);
		logo.setLayoutParams(rlp);
		logo.setImageResource(R.drawable.big_logo);
		
		 RelativeLayout.LayoutParams splashParams = new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.WRAP_CONTENT, 
		RelativeLayout.LayoutParams.WRAP_CONTENT);
		splashParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		splashParams.setMargins(0,  0, (int) (5 * density), 0);
		splash.setLayoutParams(splashParams);
		splash.setImageResource(R.drawable.splash_middle);
		
		// The order of adding sets the drawing order: the full-size background first, then the
		// logo and middle image on top of it.
		top_holder.addView(back);
		top_holder.addView(logo);
		top_holder.addView(splash);
		
		// Show the splash for a second, then open the main screen
		Thread timer = new Thread(){
			public void run(){
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally{
					// Not once the user has left with back during the delay.
					if(!isFinishing()) showMain();
				}
			}
		};
		timer.start();

	}
		
	public void loadViewPager()
	{
       
        viewPager = new ViewPager(this); 
        // Gives the code-built pager an id, because fragment-based pager adapters look up their
        // container by this id.
        viewPager.setId(R.id.pager);
        
        LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
			    LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(lp);
		
        PagerAdapter adapter = new TourFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        top_holder = (RelativeLayout)findViewById(R.id.top_holder);
		top_holder.setVisibility(View.VISIBLE);
		// The indicator is added after the pager, so it draws over the pager's bottom edge.
		top_holder.addView(viewPager);
		DisplayMetrics metrics  =  getResources().getDisplayMetrics();
		float density  = metrics.density;
		LinePageIndicator pageIndicator = new LinePageIndicator(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.MATCH_PARENT, 
		RelativeLayout.LayoutParams.WRAP_CONTENT);

		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.setMargins(0,  0, 0, (int) (5 * density));
		pageIndicator.setLayoutParams(rlp);
		pageIndicator.setViewPager(viewPager);
		
		top_holder.addView(pageIndicator);
		// The alpha byte 0x88 makes both colours about half transparent: dark for the current
		// page, light for the others.
		pageIndicator.setSelectedColor(0x88000000);
		pageIndicator.setUnselectedColor(0x88FFFFFF);
		pageIndicator.setStrokeWidth(8 * density);
		pageIndicator.setLineWidth(75 * density);


	}
	
	/**
	 * Takes a View so it can serve as a layout onClick handler; commit writes the flag
	 * synchronously before leaving, so the next start skips the tutorial.
	 */
	public void goTutorial(View v)
	{
	    SharedPreferences settings;
	    Editor editor;
	    settings = getSharedPreferences("MyPreferences", MODE_PRIVATE);
	    editor = settings.edit();
	    editor.putBoolean("tutorial_viewed", true);
	    editor.commit();
	    showMain();
	}
	
	public void showMain()
	{
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// finish removes the splash from the back stack, so pressing back from MainActivity does
		// not return here.
		finish();
	}
}
