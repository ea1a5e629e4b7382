/*
 * Builds the home collection screen. On creation it colours the status bar, loads an account from
 * the local database, locks the orientation by device type, wires a navigation drawer to the
 * toolbar, and shows tab pages in a view pager with a sliding tab strip. The drawer toggle made in
 * onCreate is used again in onPostCreate and onConfigurationChanged, so both callbacks rely on
 * onCreate having set it first.
 */
package com.cyvitia.HomeCollection;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.R;
import com.cyvitia.slidingTabView.SlidingTabLayout;

import app.main.homecollection.HomeTabColorizer;
import app.db.DatabaseHelper;
import app.ui.UserSession;
import app.util.DashboardNavigation;
import app.adapters.TabPagerAdapter;

public class HomeCollections extends AppCompatActivity {

    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public LinearLayout navLayout;
    public LinearLayout dashboardNavLayout;
    public UserSession account;
    public DatabaseHelper store;
    public Context context;
    public boolean isTablet;
    public ProgressBar progressBar;

    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_collections);

        // Setting the status bar colour needs API 21, and the colour only shows once the window
        // draws system bar backgrounds and translucent status is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        context = HomeCollections.this;
        store = new DatabaseHelper(HomeCollections.this);
        // Reads the account stored under id 1; its token is copied into a local variable.
        account = store.getDeveloper(1);
        String jsessionId = account.token;
        // These booleans come from resources picked by device qualifiers, so tablets are locked to
        // landscape and all other devices to portrait.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        progressBar = (ProgressBar) findViewById(R.id.progressbar_loading);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        dashboardNavLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        LayoutInflater inflater = getLayoutInflater();
        // The container is passed only for layout parameters and attachToRoot is false, because
        // the view is added by hand on the next line and attaching it here as well would add it
        // twice.
        View v = inflater.inflate(R.layout.nav_bar_layout, dashboardNavLayout, false);
        dashboardNavLayout.addView(v);
        navLayout = (LinearLayout) findViewById(R.id.navLayout);

        // The app name string serves as both the open and close accessibility description.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        // The toggle receives the drawer's open, close and slide events to keep the toolbar icon
        // in step with it.
        drawerLayout.setDrawerListener(drawerToggle);

        DashboardNavigation dashboardNavigation = new DashboardNavigation(HomeCollections.this);
        dashboardNavigation.setupNavigation(drawerLayout);

        tabLayout = (SlidingTabLayout) findViewById(R.id.hcSlidingTab);
        viewPager = (ViewPager) findViewById(R.id.hcViewpager);

        // If any step in this block throws, the trace is printed and the activity stays open with
        // only the steps that finished before it.
        try {

            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), context);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setDistributeEvenly(false);
            // The tab strip is attached after the adapter is set, so the pager it receives already
            // has its pages.
            tabLayout.setViewPager(viewPager);
            viewPager.getAdapter().notifyDataSetChanged();
            // Two pages on each side of the current one are kept alive, so swiping to nearby tabs
            // does not rebuild them.
            viewPager.setOffscreenPageLimit(2);

            tabLayout.setBackgroundColor(getResources().getColor(R.color.button_blue));
            tabLayout.setCustomTabColorizer(new HomeTabColorizer(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)  {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the toggle so its icon stays correct after changes such
        // as a resize.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Run after state restore so the toolbar indicator matches whether the drawer is open.
        drawerToggle.syncState();
    }
}
