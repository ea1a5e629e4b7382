/*
 * Shows the daily insight dashboard as a list of cards that can be dragged to a new order.
 * onCreate loads the cards from the local SQLite store, sorts them by position and hands them to a
 * RecyclerView adapter. It also reads user flags from shared preferences and builds the navigation
 * drawer, the add-card dialog and the period spinner. A broadcast receiver, registered in onCreate
 * and unregistered in onDestroy, shows or hides the no-internet view. When fewer than two
 * department names are stored, a background task fetches the department list and saves it.
 */
package com.cyvitia.daily_insight;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.cyvitia.R;

import app.ui.DailyInsight;
import app.ui.Department;
import app.ui.UserSession;
import app.ui.ReportConfig;
import app.util.DashboardNavigation;
import app.util.NavMenuController;
import app.util.ApiClient;
import app.util.AppUtils;
import app.dashboard.DashboardAdapter;
import app.dashboard.ItemTouchCallback;
import app.ui.dashboard.ItemTouchHelperCallback;
import app.ui.dashboard.FinanceOptionListener;
import app.ui.dashboard.TestOptionListener;
import app.ui.dashboard.TatOptionListener;
import app.ui.dashboard.PatientOptionListener;
import app.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ItemTouchCallback and passes itself to DashboardAdapter together with the card list.
 */
public class Daily_Insight_Activity extends AppCompatActivity
		implements ItemTouchCallback
{
	
	public DatabaseHelper		database;
	public LinearLayout		layoutAddCard, layoutMain, toolbarLayout;
	public ReportConfig		userSession;
	public UserSession			loginUser;
	public ArrayList<DailyInsight> cards = new ArrayList<DailyInsight>();
	public DashboardAdapter	adapter;
	public TextView			noInternetView;
	public ConnectivityReceiver	connectivityReceiver;
	public RecyclerView recyclerView;
	public boolean isTablet;
	public String[] dashboardNames;
	public Context	context;
	public Toolbar	toolbar;
	public DrawerLayout drawerLayout;
	public ActionBarDrawerToggle	drawerToggle;
	public ItemTouchHelper itemTouchHelper;
	public int pendingIndex = 0;
	public LinearLayout	navDashboardContainer;
	/**
	 * Entry 0 is a heading, not a period. onItemSelected maps spinner positions 1 to 5 onto stored
	 * preference values 0 to 4.
	 */
	public String[] insightOptions = new String[] { "Daily Insights", "Today's insight", "Yesterday's insight", "Last seven days insight", "This week's insight", "This month's insight"};
	public Spinner insightSpinner;
	public SharedPreferences	preferences;
	/**
	 * Read from shared preferences with defaults of 1, 0 and 3. Together they decide whether the
	 * finance option appears in the add-card dialog.
	 */
	public int						doctorFlag, financeManagerFlag, collectionCenterFlag;
	/**
	 * Both start as empty objects, so optInt calls still work when the stored JSON cannot be
	 * parsed.
	 */
	public JSONObject				myUserdetails	= new JSONObject(), labFeatures = new JSONObject();
	
	
	@Override
	public void onCreate(Bundle b)
	{
		super.onCreate(b);
		// This resource flag selects the layout, the locked orientation, the toolbar width ratio
		// and the navigation controller.
		isTablet = getResources().getBoolean(R.bool.isTablet);
		boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
		setContentView(isTablet ? R.layout.activity_daily_insight_tab : R.layout.activity_daily__insight_);
		if (isTablet)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		context = Daily_Insight_Activity.this;
		
		database = new DatabaseHelper(context);
		userSession = new ReportConfig();
		loginUser = new UserSession();
		// The object created on the previous line is replaced by database record 1. Its token is
		// what DepartmentListTask sends to the server.
		loginUser = database.getDeveloper(1);
		userSession = database.getDoctor();
		if (Build.VERSION.SDK_INT >= 21)
		{
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.blue_900));
		}
		connectivityReceiver = new ConnectivityReceiver();
		// Must stay paired with the unregisterReceiver call in onDestroy.
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		dashboardNames = database.getDepartmentNames();
		// An empty array or a single stored name both trigger the fetch. The task runs on a
		// background thread while onCreate continues.
		if(dashboardNames.length<2)
			new DepartmentListTask().execute();
		layoutMain = findViewById(R.id.layoutMain);
		noInternetView = findViewById(R.id.layoutNoInternet);
		
		recyclerView = findViewById(R.id.recyclerDailyInsight);
		SQLiteDatabase db = database.getReadableDatabase();
		// The cursor is only used to check that dashboardnew has rows. When it is empty, cards
		// stays the empty list created at field initialisation.
		Cursor cursor = db.rawQuery("Select * from dashboardnew", null);
		cursor.moveToFirst();
		if (cursor.getCount() != 0)
		{
			cards = database.getDashboardInsights();
		}
		// Sorts ascending by insightPosition compared as doubles. For example, positions 2, 0, 1
		// become 0, 1, 2, so the list opens in the saved order.
		Collections.sort(cards, new Comparator() {
			@Override
			public int compare(Object o1, Object o2)
			{
				DailyInsight p1 = (DailyInsight) o1;
				DailyInsight p2 = (DailyInsight) o2;
				return Double.valueOf(p1.insightPosition).compareTo(Double.valueOf(p2.insightPosition));
			}
		});
		
		// The adapter receives this same list instance, so it shows the sorted order.
		adapter = new DashboardAdapter(context, this, cards);
		recyclerView.setHasFixedSize(true);
		
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
		// The callback wraps the adapter so that drag gestures on the RecyclerView reach it.
		ItemTouchHelperCallback callback = new ItemTouchHelperCallback(adapter);
		itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(recyclerView);
		
		layoutAddCard = findViewById(R.id.layoutAddCard);
		toolbarLayout = findViewById(R.id.layoutToolbar);
		insightSpinner = findViewById(R.id.spinnerInsight);
		{
			FrameLayout.LayoutParams paramsObj;
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			// The toolbar width becomes a fraction of the display width. For a 1080-pixel-wide
			// phone, 1080 × 0.9 gives 972 pixels. Tablets use 0.95.
			if (isTablet)
			{
				paramsObj = (FrameLayout.LayoutParams) toolbarLayout.getLayoutParams();
				paramsObj.width = (int) ((double) width * 0.95d);
			}
			else
			{
				paramsObj = (FrameLayout.LayoutParams) toolbarLayout.getLayoutParams();
				paramsObj.width = (int) ((double) width * 0.9d);
			}
			
			toolbarLayout.setLayoutParams(paramsObj);
		}
		preferences = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE);
		doctorFlag = preferences.getInt("isDoctor", 1);
		String userDetails = preferences.getString("labName", "");
		financeManagerFlag = preferences.getInt("isFinanceManager", 0);
		collectionCenterFlag = preferences.getInt("isCollectionCenter", 3);
		
		
		try
		{
			// Both objects are parsed inside one try. If userDetails is missing (default "") or
			// malformed, the exception also skips labFeatures, and both keep their empty initial
			// objects.
			myUserdetails = new JSONObject(preferences.getString("userDetails", ""));
			labFeatures = new JSONObject(preferences.getString("labFeatures", ""));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		/*
		Set AppBar - Menu bar
		 */
		drawerLayout = findViewById(R.id.drawer_layout);
		// The nav bar layout is inflated into this container before the navigation controller sets
		// up the drawer.
		navDashboardContainer = (LinearLayout) findViewById(R.id.navLayoutdashboard);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
		drawerLayout.setDrawerListener(drawerToggle);
		
		LayoutInflater layoutInflater = getLayoutInflater();
		View topView = layoutInflater.inflate(R.layout.nav_bar_layout, navDashboardContainer, false);
		navDashboardContainer.addView(topView);
		if (isTablet)
		{
			new NavMenuController(this).setupNavigation(drawerLayout);
		}
		else
		{
			new DashboardNavigation(this).setupNavigation(drawerLayout);
		}		
		layoutAddCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				Dialog dialog = new Dialog(Daily_Insight_Activity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_add_layout_swipe);
				LinearLayout layoutTat, layoutFinance, layoutTest, layoutPatient;
				layoutFinance = dialog.findViewById(R.id.FinanceLayout);
				layoutTest = dialog.findViewById(R.id.TestLayout);
				layoutPatient = dialog.findViewById(R.id.PatientLayout);
				layoutTat = dialog.findViewById(R.id.TATLayout);
				
				// Doctors (flag 1) see the finance option only when userSession.financeEnabled is
				// 1. Everyone else needs collectionCenterFlag 0, labFeatures "FinanaceDashboard"
				// equal to 1, and financeManagerFlag 1. With the default collectionCenterFlag of
				// 3, non-doctors do not see it unless a value is stored.
				if (doctorFlag == 1 ? userSession.financeEnabled == 1 : (collectionCenterFlag == 0 && labFeatures.optInt("FinanaceDashboard", 0) == 1 && financeManagerFlag == 1))
					layoutFinance.setVisibility(View.VISIBLE);
				else
					layoutFinance.setVisibility(View.GONE);
				
				// Each option listener receives this activity and the dialog.
				layoutFinance.setOnClickListener(new FinanceOptionListener(Daily_Insight_Activity.this, dialog));
				layoutTest.setOnClickListener(new TestOptionListener(Daily_Insight_Activity.this, dialog));
				layoutTat.setOnClickListener(new TatOptionListener(Daily_Insight_Activity.this, dialog));
				layoutPatient.setOnClickListener(new PatientOptionListener(Daily_Insight_Activity.this, dialog));
				dialog.show();
				
			}
		});
		
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, R.layout.dailyinsight_spinner_layout, insightOptions);
		insightSpinner.setAdapter(spinnerAdapter);
		insightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
			{
				// Position 0, the heading, returns without storing anything or refreshing.
				// Position 3, for example, stores preference 2.
				switch (position)
				{
					case 1:database.setDashboardInsightPreference(0);break;
					case 2:database.setDashboardInsightPreference(1);break;
					case 3:database.setDashboardInsightPreference(2);break;
					case 4:database.setDashboardInsightPreference(3);break;
					case 5:database.setDashboardInsightPreference(4);break;
					default:return;
				}
				// Rebinds every card so it picks up the newly stored period.
				adapter.notifyDataSetChanged();
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				// Falls back to the heading entry.
				insightSpinner.setSelection(0);
			}
		});
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(connectivityReceiver);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Forwarded so the drawer toggle can adjust to the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle indicator with the drawer state once the activity is fully created.
		drawerToggle.syncState();
	}
	
	/**
	 * Posts the login token to the department list endpoint. On code 200 it stores lab_features in
	 * preferences and saves the departments to the database.
	 */
	public class DepartmentListTask extends AsyncTask<Void,Void,Void>
	{
		@Override
		public Void doInBackground(Void... voids)
		{
			try
			{
				
				HashMap<String, String> m = new HashMap<>();
				
				m.put("token", loginUser.token);
				
				ApiClient apiClient = new ApiClient();
				
				// The raw response is logged before parsing.
				String st = apiClient.post(AppUtils.DEPARTMENT_LIST_URL, m);
				Log.e("Dept list", st);
				
				if (st != null && !st.equals(""))
				{
					JSONObject jo = new JSONObject(st);
					// getInt throws when "code" is absent. The outer catch then ends the task with
					// nothing saved.
					if (jo.getInt("code") == 200)
					{
						SharedPreferences.Editor editor = preferences.edit();
						JSONArray jsonArray = jo.getJSONArray("departmentList");
						// When lab_features is missing, optJSONObject yields null and toString
						// throws. The inner catch swallows this, so departments are still saved.
						try {
							editor.putString("labFeatures", jo.optJSONObject("lab_features").toString());
							editor.commit();
						}catch (Exception ex){}
						
						// An empty list leaves the stored departments unchanged.
						if (jsonArray.length() > 0)
						{
							ArrayList<Department> arrayList = new ArrayList<>();
							for (int i = 0; i < jsonArray.length(); i++)
							{
								Department department = new Department();
								JSONObject object = jsonArray.getJSONObject(i);
								// Any entry missing one of these keys throws, abandoning the whole
								// batch: saveDepartments is never reached.
								department.id = object.getInt("id");
								department.name = object.getString("name");
								department.labId = object.getInt("labId");
								department.departmentType = object.getInt("departmentType");
								arrayList.add(department);
							}
							database.saveDepartments(arrayList);
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			// The result is Void and no completion step runs, so the screen is not refreshed after
			// saving.
			return null;
		}
	}
	
	public class ConnectivityReceiver extends BroadcastReceiver
	{
		/**
		 * Records the last known state, so the hide branch runs only when moving from disconnected
		 * to connected.
		 */
		public boolean connected = false;
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			ConnectivityManager cm =
					(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if (cm != null)
			{
				// Scans every network. The first one found CONNECTED ends the method.
				NetworkInfo networkInfo[] = cm.getAllNetworkInfo();
				if (networkInfo != null)
				{
					for (int i = 0; i < networkInfo.length; i++)
					{
						if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
						{
							if (!connected)
							{
								connected = true;
								noInternetView.setVisibility(View.GONE);
								layoutMain.setEnabled(true);
							}
							return;
						}
					}
				}
			}
			// Reached when the manager is null, no network info exists, or no network is
			// connected. The toast repeats on every broadcast received in that state.
			Toast.makeText(context, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
			connected = false;
			noInternetView.setVisibility(View.VISIBLE);
			layoutMain.setEnabled(false);
		}
	}
}
