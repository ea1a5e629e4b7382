/*
 * Hosts the multi-centre dashboard: a tabbed pager with one page per stored centre, plus a side
 * drawer that links to the finance, dashboard and insight screens. onCreate locks the orientation
 * according to screen size, reads the centre count and names from DatabaseHelper, and hands them
 * to ReportPagerAdapter, which SlidingTabLayout then shows as tabs. Drawer entries get listener
 * objects built with this activity. A ConnectivityReceiver stays registered from onCreate until
 * onDestroy and shows a toast whenever no network is connected.
 */
package com.cyvitia.MultiCentre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.GlobalClass;
import com.cyvitia.R;
import com.cyvitia.RoundedImageView;
import com.cyvitia.slidingTabView.SlidingTabLayout;

import app.dashboard.clicks.BlankListener;
import app.dashboard.clicks.BackToDashboardListener;
import app.dashboard.clicks.OpenDashboardListener;
import app.dashboard.clicks.OpenFinanceFromDashboardListener;
import app.dashboard.clicks.OpenInsightListener;
import app.dashboard.clicks.ReportPagerAdapter;
import app.db.DatabaseHelper;
import app.util.AppUtils;

public class Dashboard_MultiCentre extends AppCompatActivity{
    public DrawerLayout drawerLayout;
    public LinearLayout navLayout;
    public RoundedImageView headerImage;
    public LinearLayout switchLayout,defaultLayout,switchCenterLayout,hideCenterLayout,financeLayout,dashboardLayout,backToDashboardLayout,insightLayout;
    public boolean isTablet;
    public ReportPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public SlidingTabLayout slidingTabs;
    public String [] centreNames;
    public DatabaseHelper dbHelper;
    public int centreCount ;
    public Context context;
    public ActionBarDrawerToggle drawerToggle;
    public TextView userNameText,switchCenterText,hideText;
    public ImageView profileImage;
    public ProgressBar progressBar;
    public Toolbar toolbar;
    public LinearLayout blankLayout;
    public SharedPreferences prefs;


    public ConnectivityReceiver connectivityReceiver;

    public Dashboard_MultiCentre() {
        new GlobalClass();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard__multi_centre);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_900));
        }

        // Uses the isTablet resource flag: tablets are locked to landscape and all other devices
        // to portrait.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context=this;
        dbHelper = new DatabaseHelper(this);
        // The count and names come from separate queries, and both are passed to the pager adapter
        // together.
        centreCount =  dbHelper.getMulticenterLabCount();
        centreNames =  dbHelper.getMulticenterLabNames();

        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver,
                new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION));
        slidingTabs = (SlidingTabLayout) findViewById(R.id.slidetab);
        viewPager = (ViewPager) findViewById(R.id.slidepagerd);
        // The final argument 0 is passed to the adapter as given.
        pagerAdapter = new ReportPagerAdapter(getSupportFragmentManager(),context,centreCount,centreNames,0);
        viewPager.setAdapter(pagerAdapter);
        slidingTabs.setDistributeEvenly(true);
        // The tabs must be attached only after the pager has its adapter, because they are built
        // from that adapter's pages.
        slidingTabs.setViewPager(viewPager);
        viewPager.getAdapter().notifyDataSetChanged();
        // Keeps up to four pages on each side of the current one alive, so centre pages are not
        // rebuilt when the user swipes between them.
        viewPager.setOffscreenPageLimit(4);
        slidingTabs.setBackgroundColor(getResources().getColor(R.color.button_blue) );
        // Returns white for every tab position, so the indicator color never changes as tabs are
        // selected.
        slidingTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(android.R.color.white);
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        // The shared multi-centre drawer header is inflated into navLayout before its entries are
        // looked up by id below.
        View headinglayout = getLayoutInflater().inflate(R.layout.nav_bar_layout_multicentre, navLayout, false);
        navLayout.addView(headinglayout);
        drawerToggle= new ActionBarDrawerToggle(this, drawerLayout,toolbar, R.string.app_name,R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        // Looks up the same view id again, so navLayout still refers to the layout that received
        // the header.
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        headerImage = (RoundedImageView) findViewById(R.id.imgView_MobileHeader);
        defaultLayout = (LinearLayout) findViewById(R.id.defaultLayout);
        switchLayout = (LinearLayout) findViewById(R.id.switchLayout);
        switchCenterLayout = (LinearLayout) findViewById(R.id.textViewSwitchCenter);
        hideCenterLayout = (LinearLayout) findViewById(R.id.textViewHideCenter);
        userNameText = (TextView) findViewById(R.id.textViewProfileUserName);
        switchCenterText = (TextView) findViewById(R.id.tvSwitchCenter);
        hideText = (TextView) findViewById(R.id.tvHide);
        profileImage = (ImageView) findViewById(R.id.imgUpdateProfile);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_loading);
        // Mode 0 is Context.MODE_PRIVATE. Each getInt or getString call supplies its own default
        // for keys that have never been written.
        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        int isDoctor = prefs.getInt("isDoctor",1);
        int isCollectionCenter = prefs.getInt("isCollectionCenter" ,3);
        int isFinanceManager = prefs.getInt("isFinanceManager" , 0);
        int isNew = prefs.getInt("isNew",0);
        int isNewCentreFeed = prefs.getInt("isNewCentreFeed",0);
        String userName = prefs.getString("userName","");
        int insightFlag = prefs.getInt("insightFlag" , 0);
        financeLayout = (LinearLayout) findViewById(R.id.financeMultiCentre);
        // These listeners are the dashboard versions of the drawer actions, separate from the ones
        // used on the insight screen.
        financeLayout.setOnClickListener(new OpenFinanceFromDashboardListener(this));
        dashboardLayout = (LinearLayout) findViewById(R.id.dashboradMultiCentre);
        dashboardLayout.setOnClickListener(new OpenDashboardListener(this));
        backToDashboardLayout = (LinearLayout) findViewById(R.id.backToDashboard);
        backToDashboardLayout.setOnClickListener(new BackToDashboardListener(this));
        insightLayout = (LinearLayout) findViewById(R.id.layoutInsightMultiCentre);
        insightLayout.setOnClickListener(new OpenInsightListener(this));
        blankLayout = (LinearLayout) findViewById(R.id.blank);
        blankLayout.setOnClickListener(new BlankListener(this));
    }
    /**
     * Every broadcast scans all networks and sets connected to true at the first CONNECTED one.
     * Otherwise it shows a toast and sets connected to false.
     */
    public class ConnectivityReceiver
            extends BroadcastReceiver {

        public boolean connected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] info = cm.getAllNetworkInfo();

                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            if (!connected) {
                                connected = true;
                            }
                            return;
                        }
                    }
                }

            }
            Toast.makeText(context, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
            connected = false;
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer icon with the drawer's restored open or closed state.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        try {
            // The try block stops an unregister failure from skipping super.onDestroy().
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
