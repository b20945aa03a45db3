/*
 * Builds the side menu as a list of ten fixed rows and, when a row is tapped, closes the drawer if
 * one is set up, then passes the row's object to the host activity. The host must implement
 * NavigationDrawerCallbacks and must call setUp with its DrawerLayout before the drawer toggle is
 * used. onConfigurationChanged, onOptionsItemSelected and
 * setActionBarArrowDependingOnFragmentsBackStack all use the toggle that setUp creates.
 * isDrawerOpen alone checks for a missing layout.
 */
package com.evdenor.news.sidemenu;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdenor.news.R;
import com.evdenor.news.customobjects.SideMenuObject;

import java.util.ArrayList;

/**
 * The side menu. Each row's toLocation is what MainActivity.onNavigationDrawerItemSelected tests.
 */
public class NavigationDrawerFragment extends Fragment {

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(SideMenuObject item);
    }

    /**
     * The host activity, cast in onAttach; every row tap is delivered here.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private SideMenuArrayAdapter mAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement NavigationDrawerCallbacks fails here with a
        // ClassCastException as soon as the fragment attaches.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment's onOptionsItemSelected is never called, and the toggle would
        // not see taps on the home icon.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView drawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        ArrayList<SideMenuObject> rows = new ArrayList<SideMenuObject>();
        // The four sport rows pass a color resource as the second argument; the other rows pass -1
        // there.
        rows.add(new SideMenuObject("NFL", R.color.fp_football_orange, 0, "NFL STORY"));
        rows.add(new SideMenuObject("MLB", R.color.fp_baseball_green, 0, "MLB STORY"));
        rows.add(new SideMenuObject("NBA", R.color.fp_basketball_red, 0, "NBA STORY"));
        rows.add(new SideMenuObject("All Sports", R.color.fp_all_gray, 0, "ALL STORY"));
        rows.add(new SideMenuObject("Login", -1, 0, "LOGIN"));
        rows.add(new SideMenuObject("Register", -1, 0, "REGISTER"));
        rows.add(new SideMenuObject("Logout", -1, 0, "LOGOUT"));
        rows.add(new SideMenuObject("Team Import", -1, 0, "TEAMIMPORT"));
        rows.add(new SideMenuObject("Settings", -1, 0, "SETTINGS"));
        rows.add(new SideMenuObject("Notifications", -1, 0, "NOTIFICATIONS"));
        mAdapter = new SideMenuArrayAdapter(getActivity(), rows);
        drawerListView.setAdapter(mAdapter);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null until setUp runs, so a tap before then still reaches the callback, just
                // without closing a drawer.
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }
                // The adapter holds the rows in the order built above, so position maps straight
                // to a row.
                mCallbacks.onNavigationDrawerItemSelected(mAdapter.getItem(position));
            }
        });
        return drawerListView;
    }

    /**
     * Hooks the drawer to the action bar: the drawer icon opens and closes it.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // fragmentId names the view that holds this fragment; closeDrawer and isDrawerOpen
        // identify the drawer by that view.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // As a drawer listener the toggle follows the drawer's slide and open state to animate the
        // icon.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Matches the indicator to the drawer's current state, for example when the activity is
        // re-created with the drawer open.
        mDrawerToggle.syncState();
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * The Up arrow while a fragment is on the back stack, the drawer icon otherwise.
     */
    public void setActionBarArrowDependingOnFragmentsBackStack(int backStackEntryCount) {
        // A count of 0 shows the drawer icon; any higher count disables it, leaving the Up arrow
        // that setUp enabled.
        mDrawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes a home-icon tap when the drawer indicator is enabled; other items
        // fall through to the default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
