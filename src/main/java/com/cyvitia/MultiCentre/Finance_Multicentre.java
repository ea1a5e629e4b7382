/*
 * Shows a finance screen split into one pager tab per multi-centre lab, with a navigation drawer
 * and a network warning. onCreate reads the isDoctor preference to choose where the lab names come
 * from: a SQL query for doctors, or two DatabaseHelper calls otherwise. The names and their count
 * feed ReportPagerAdapter, whose pages SlidingTabLayout turns into tabs. The tab strip is hidden
 * when fewer than two centres exist. A ConnectivityReceiver registered in onCreate is unregistered
 * in onDestroy, and the drawer toggle is synced in onPostCreate and on configuration changes.
 */
package com.cyvitia.MultiCentre;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.cyvitia.R;
import com.cyvitia.RoundedImageView;
import com.cyvitia.slidingTabView.SlidingTabLayout;

import app.support.RequestBuilder;
import app.dashboard.clicks.BackToDashboardClickListener;
import app.dashboard.clicks.BlankClickListener;
import app.dashboard.clicks.DashboardClickListener;
import app.dashboard.clicks.FinanceClickListener;
import app.dashboard.clicks.InsightClickListener;
import app.dashboard.clicks.ReportPagerAdapter;
import app.db.DatabaseHelper;
import app.util.AppUtils;

/**
 * Every view and helper field is assigned in onCreate, so the later lifecycle methods depend on it
 * having run; drawerToggle in particular is read by onConfigurationChanged and onPostCreate.
 */
public class Finance_Multicentre extends AppCompatActivity {
	/**
	 * Number of pages given to the pager; on the doctor path it equals centreNames.length,
	 * otherwise it comes from its own count call.
	 */
	public int centreCount;
	public RoundedImageView headerImage;
	public Toolbar toolbar;
	public Context context;
	public String centreNames[];
	public ReportPagerAdapter pagerAdapter;
	public ViewPager viewPager;
	public SlidingTabLayout slidingTabs;
	public LinearLayout financeLayout,dashboardLayout,backToDashboardLayout,insightLayout,blankLayout;
	public DrawerLayout drawerLayout;
	public ActionBarDrawerToggle drawerToggle;
	public LinearLayout navLayout,defaultLayout,switchLayout,switchCenterLayout,hideCenterLayout;
	public TextView userNameText,switchCenterText,hideText;
	public ImageView profileImage;
	public ProgressBar progressBar;
	public DatabaseHelper dbHelper;
	public SharedPreferences preferences;
	/**
	 * Defaults to 1 when the preference is absent, so a missing value takes the SQL query path
	 * below.
	 */
	public int isDoctor;
	public boolean isTablet;
	public Finance_Multicentre.ConnectivityReceiver connectivityReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView (R.layout.activity_finance__multicentre);
		toolbar = (Toolbar) findViewById (R.id.toolbar);
		setSupportActionBar (toolbar);

		// setStatusBarColor exists only from API 21, and the colour shows only once the
		// translucent flag is cleared and the window draws its own system bar background.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.addFlags (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor (getApplicationContext ().getResources ().getColor (R.color.blue_900));
		}
		isTablet = getResources ().getBoolean(R.bool.isTablet);
		boolean isPortrait = getResources ().getBoolean(R.bool.isPortrait);
		// Tablets are locked to landscape and phones to portrait, so rotation never changes the
		// layout chosen here.
		if(isTablet)
		{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else{
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		context = this;
		dbHelper = new DatabaseHelper (this);
		preferences = this.getApplicationContext ().getSharedPreferences (AppUtils.prefName, 0);
		isDoctor = preferences.getInt ("isDoctor", 1);
		preferences.getInt ("isCollectionCenter", 3);
		preferences.getInt ("isFinanceManager", 0);
		connectivityReceiver = new Finance_Multicentre.ConnectivityReceiver ();
		// The receiver is called on each connectivity change broadcast until onDestroy unregisters
		// it.
		registerReceiver (connectivityReceiver, new IntentFilter (ConnectivityManager.CONNECTIVITY_ACTION));
		if (isDoctor == 1) {
			// Selects one label per lab flagged as default or as referral; a lab with both flags
			// still yields a single row.
			Cursor multiCentres = RequestBuilder.query (dbHelper, "SELECT multicenterLabName FROM multicentersupport WHERE multicenterisDefault =  1 OR multicenterisReferral = 1 ", null);
			centreNames = new String[multiCentres.getCount ()];
			if (multiCentres.getCount () > 0) {
				// Reads one name per row and moves the cursor after each read, so index i follows
				// row order; for example, three rows give centreNames of length 3 and centreCount
				// 3.
				for (int i = 0; i < multiCentres.getCount (); ) {
					centreNames[i] = multiCentres.getString (multiCentres.getColumnIndex ("multicenterLabName"));
					multiCentres.moveToNext ();
					i++;
				}
				centreCount = centreNames.length;
			} else {
				// With no rows the pager gets zero pages.
				centreNames = new String[0];
				centreCount = 0;
			}

		} else {
			// Names and count come from separate helper calls here, not from the length of the
			// array.
			centreNames = dbHelper.getMulticenterLabNames();
			centreCount = dbHelper.getMulticenterLabCount();
		}
		slidingTabs = findViewById (R.id.slidetab);
		viewPager = findViewById (R.id.slidepagerd);
		pagerAdapter = new ReportPagerAdapter(getSupportFragmentManager(),context, centreCount, centreNames, 2);
		viewPager.setAdapter(pagerAdapter);
		// With zero or one centre a tab strip has nothing to switch between, so it is hidden; it
		// is still wired to the pager below.
		if (centreCount < 2) {
			slidingTabs.setVisibility(View.GONE);
		}

		slidingTabs.setDistributeEvenly (true);
		slidingTabs.setViewPager(viewPager);
		viewPager.getAdapter ().notifyDataSetChanged ();
		// Keeps up to four pages on each side of the current one alive, so swiping across up to
		// that many centres does not recreate their pages.
		viewPager.setOffscreenPageLimit(4);

// Assign TabColorizer properties

		slidingTabs.setBackgroundColor (getResources().getColor(R.color.button_blue));
		// Returns white for every position, so all tabs share one indicator colour.
		slidingTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return getResources().getColor(android.R.color.white);
			}
		});

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
		// Inflated with attachToRoot false and then added once by hand, so the header is not
		// attached twice.
		View navHeader = getLayoutInflater().inflate(R.layout.nav_bar_layout_multicentre, navLayout, false);
		navLayout.addView(navHeader);

		// Links the drawer to the toolbar's navigation icon; both accessibility descriptions use
		// app_name.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				toolbar, R.string.app_name,
				R.string.app_name);
		drawerLayout.setDrawerListener (drawerToggle);


		navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
		View navBarLayout = navHeader;

		// The activity's findViewById searches the whole hierarchy, including the header added to
		// navLayout above.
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
		financeLayout = (LinearLayout) findViewById(R.id.financeMultiCentre);
		// Each drawer entry gets its own click listener built with this activity.
		financeLayout.setOnClickListener (new FinanceClickListener (this));
		dashboardLayout = (LinearLayout) findViewById(R.id.dashboradMultiCentre);
		dashboardLayout.setOnClickListener (new DashboardClickListener (this));
		backToDashboardLayout = (LinearLayout) findViewById(R.id.backToDashboard);
		backToDashboardLayout.setOnClickListener (new BackToDashboardClickListener (this));
		insightLayout = (LinearLayout) findViewById(R.id.layoutInsightMultiCentre);
		insightLayout.setOnClickListener (new InsightClickListener (this));
		blankLayout = (LinearLayout)findViewById(R.id.blank);
		blankLayout.setOnClickListener (new BlankClickListener (this));
	}

	/**
	 * For each broadcast it scans every network the manager reports; the first one in the
	 * CONNECTED state sets connected and returns without a message.
	 */
	public class ConnectivityReceiver extends BroadcastReceiver {
		public boolean connected = false;
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService (Context.CONNECTIVITY_SERVICE);
			;
			if (connectivityManager != null) {
				NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
				if (netInfo != null)
					for (int i = 0; i < netInfo.length; i++)
						if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
							if (!connected) {
								connected = true;
							}
							return;
						}
			}

			// Reached when the manager is null, the network list is null or empty, or no network
			// is connected.
			Toast.makeText (context, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
			connected = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged (newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
		// the exception is printed and destruction continues.
		try{
			unregisterReceiver (connectivityReceiver);
		}
		catch(Exception e)
		{
			e.printStackTrace ();
		}
		super.onDestroy ();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Run after state restore so the toolbar icon matches whether the drawer is open or
		// closed.
		drawerToggle.syncState();
	}
}
