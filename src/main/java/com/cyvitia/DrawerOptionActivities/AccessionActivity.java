/*
 * Drawer screen that shows accession content as swipeable tabs. onCreate sets the toolbar and
 * status bar colour and fixes orientation by device type. It then inflates the drawer header,
 * hands the drawer to DashboardNavigation, and binds an AccessionPagerAdapter to a ViewPager and
 * the SlidingTabLayout. The drawer toggle created there is used again by onConfigurationChanged
 * and onPostCreate, so it has to be set before either of them runs.
 */
package com.cyvitia.DrawerOptionActivities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.adapters.AccessionPagerAdapter;
import app.db.DatabaseHelper;
import app.util.AppUtils;
import app.util.DashboardNavigation;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.R;
import com.cyvitia.slidingTabView.SlidingTabLayout;

public class AccessionActivity extends AppCompatActivity {

    public SlidingTabLayout slidingTabLayout;
    public ViewPager viewPager;
    /**
     * Taken from a resource flag in onCreate; true forces landscape, false forces portrait.
     */
    public boolean isTablet;
    public DatabaseHelper appHelper;
    public SharedPreferences sharedPreferences;

    public Context context;

    public AccessionPagerAdapter pagerAdapter;

    public Toolbar toolbar;

    public LinearLayout navLayout;
    public DrawerLayout drawerLayout;
    /**
     * Links the toolbar's drawer icon with drawerLayout; kept as a field because the configuration
     * and post-create callbacks need it.
     */
    public ActionBarDrawerToggle drawerToggle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accession);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        context = this ;

        // Status bar colouring needs API 21. Translucent status is cleared and system bar
        // backgrounds are enabled so that setStatusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        sharedPreferences = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        sharedPreferences.getString("userName", "");

        appHelper = new DatabaseHelper(AccessionActivity.this);
        appHelper.getDoctor();
        appHelper.getDeveloper(1);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);
        // Tablets are held in landscape and phones in portrait, whatever way the device is turned.
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //region navview
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);

        // Inflated with navLayout as parent, for its layout params, but not attached, so that the
        // addView below adds it exactly once.
        final View hView = getLayoutInflater().inflate(R.layout.nav_bar_layout, navLayout, false);

        navLayout.addView(hView);

        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.app_name,
                R.string.app_name
        );
        drawerLayout.setDrawerListener(drawerToggle);

        DashboardNavigation navigation = new DashboardNavigation(this);
        navigation.setupNavigation(drawerLayout);

        //endregion

        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidetab);
        viewPager = (ViewPager) findViewById(R.id.slidepagerd);
        pagerAdapter = new AccessionPagerAdapter(getSupportFragmentManager(), context);
        viewPager.setAdapter(pagerAdapter);
        slidingTabLayout.setViewPager(viewPager);

        // Every tab gets a white indicator, whatever its position.
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(android.R.color.white);
            }
        });

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can refresh its drawer icon after a configuration change; this
        // relies on drawerToggle having been set in onCreate.
        drawerToggle.onConfigurationChanged(newConfig);
    }
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and state restore, so the icon matches whether the drawer is
        // currently open or closed.
        drawerToggle.syncState();
    }
}
