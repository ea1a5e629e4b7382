/*
 * Drawer screen that lists appointments in swipeable tabs and offers a floating button to book a
 * new one. onCreate reads the stored user name, sets the toolbar and status bar, and fixes
 * orientation by device type. It then attaches the navigation drawer through DashboardNavigation,
 * binds an AppointmentPagerAdapter to the ViewPager and tab strip, and wires the button. The
 * drawer toggle built in onCreate is reused by onConfigurationChanged and onPostCreate.
 */
package com.cyvitia.DrawerOptionActivities;

import android.content.Context;
import android.content.Intent;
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

import app.adapters.AppointmentPagerAdapter;
import app.db.DatabaseHelper;
import app.util.AppUtils;
import app.util.DashboardNavigation;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyvitia.R;
import com.cyvitia.TakeNewAppointmentActivity;
import com.cyvitia.slidingTabView.SlidingTabLayout;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;


public class Appointments extends AppCompatActivity {

    public SlidingTabLayout slidingTabLayout;
    public ViewPager viewPager;
    public FloatingActionButton newAppointmentFab;
    public SharedPreferences sharedPreferences;
    public DatabaseHelper appHelper;
    public Context context;

    public AppointmentPagerAdapter pagerAdapter;

    public Toolbar toolbar;

    public LinearLayout navLayout;
    public DrawerLayout drawerLayout;
    /**
     * Kept as a field because the configuration and post-create callbacks forward to it after
     * onCreate has built it.
     */
    public ActionBarDrawerToggle drawerToggle;

    public boolean isTablet;
    /**
     * Stored user name, or an empty string when none is saved; it is sent with the analytics event
     * when a new appointment is started.
     */
    public String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointments);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        context = this;

        // Status bar colouring needs API 21. Translucent status is cleared and system bar
        // backgrounds are enabled so that setStatusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        sharedPreferences = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        // Read once here. The button's listener uses this field, so a name changed later in
        // preferences is not seen until the activity is created again.
        userName = sharedPreferences.getString("userName", "");

        appHelper = new DatabaseHelper(Appointments.this);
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


        newAppointmentFab = (FloatingActionButton) findViewById(R.id.fabNewAppointment);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidetab);
        viewPager = (ViewPager) findViewById(R.id.slidepagerd);
        pagerAdapter = new AppointmentPagerAdapter(getSupportFragmentManager(), context);
        viewPager.setAdapter(pagerAdapter);
        slidingTabLayout.setViewPager(viewPager);

        // Every tab gets a white indicator, whatever its position.
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(android.R.color.white);
            }
        });

        // Each tap first logs a custom Answers event named Appointments, with the user name as its
        // attribute, and then opens TakeNewAppointmentActivity. This screen is not finished, so
        // back returns to the appointment tabs.
        newAppointmentFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers analytics = Answers.getInstance();
                CustomEvent event = new CustomEvent("Appointments");
                event.putCustomAttribute("Take New Appointment", userName);
                analytics.logCustom(event);
                Intent intent = new Intent(getApplicationContext(), TakeNewAppointmentActivity.class);
                startActivity(intent);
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
