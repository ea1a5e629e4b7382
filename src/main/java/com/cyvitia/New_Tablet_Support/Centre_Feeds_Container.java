/*
 * Hosts the centre updates screen, which pairs a feed list with a pane to read or add an update:
 * two panes on tablets, one container on phones, plus a navigation drawer. onCreate takes the
 * token from the intent extras, or from the stored session when there are no extras. When the
 * extras carry userType, it posts relationId and userType to the status URL on a background task.
 * The list fragment calls onNewUpdateRequested and onReportSelected, which each replace the
 * right-hand pane. On phones, onBackPressed swaps the add or read screen back for the list.
 */
package com.cyvitia.New_Tablet_Support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvitia.R;

import app.billing.AddUpdateFragment;
import app.billing.CentreFeedFragment;
import app.billing.ReadCentreFeedFragment;
import app.db.DatabaseHelper;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.NavMenuController;

import java.util.HashMap;

/**
 * Implements both feed-list callbacks, so adding and reading an update are both routed through
 * this activity's showFragment.
 */
public class Centre_Feeds_Container extends AppCompatActivity implements CentreFeedFragment.FeedActionListener, CentreFeedFragment.ReportSelectionListener {

    public Bundle extras;
    public int userType, relationId;
    public DatabaseHelper dbHelper;
    public Toolbar toolbar;
    public LinearLayout navLayout;
    public Context context;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public SharedPreferences preferences;
    public UserSession session;
    /**
     * userToken stays null when extras exist but carry no token, and that null then reaches
     * CentreFeedFragment.
     */
    public String userToken, token;
    public boolean isTablet;

    public void showFragment(Fragment fragment, boolean isLeft, boolean addToBackStack) {
        if (fragment == null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        int containerId;
        if(isTablet) {
            containerId = isLeft ? R.id.leftFragmentContainer : R.id
                    .rightFragmentContainer;
        }else{
            containerId = R.id.fragmentContainer;
        }
        fragmentTransaction.replace (containerId, fragment);
        fragmentTransaction.addToBackStack ((String) null);
        fragmentTransaction.commit ();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_centre__feeds__container);
        context = this;
        toolbar = (Toolbar) findViewById (R.id.toolbar);
        setSupportActionBar (toolbar);
        toolbar.setTitle ("Centre Updates");

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor (getResources().getColor (R.color.blue_900)) ;
        }
        dbHelper = new DatabaseHelper(Centre_Feeds_Container.this);
        session =new UserSession();
        // The session from getDeveloper(1) replaces the empty one; its token is used only when the
        // intent has no extras.
        session =dbHelper.getDeveloper(1);
        dbHelper.getDoctor();

        preferences = this.getApplicationContext().getSharedPreferences (AppUtils.prefName, 0);
        int isDoc =preferences.getInt("isDoctor", 1);
        String name =preferences.getString("labName","");
        int isFinance =preferences.getInt("isFinanceManager", 0);
        int isCollCentre =preferences.getInt("isCollectionCenter", 3);
        int isCentreFeed =preferences.getInt("centerFeedFlag",3);
        int  isAdmin=preferences.getInt("isAdmin", 3);
        String username =preferences.getString("userName","");

        extras =getIntent ().getExtras ();
        if (extras != null) {
            token = extras.getString ("token");
            if(token != null){
                userToken = token;
            }
            // relationId is read only together with userType, and both are sent as strings by the
            // task, which runs off the main thread.
            if(extras.containsKey ("userType")) {
                userType = extras.getInt ("userType");
                relationId = extras.getInt ("relationId");

                new StatusRequestTask ().execute ();
            }
        }
        else {
            userToken = session.token;
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.app_name,
                R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        View navHeader = getLayoutInflater().inflate (R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(navHeader);
        NavMenuController menu = new NavMenuController(Centre_Feeds_Container.this);
        menu.setUp(drawerLayout);

        // Must be set before showFragment below, which chooses containers by it.
        isTablet = getResources ().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources ().getBoolean(R.bool.isPortrait);



        // Only on a fresh start; on recreation the fragment manager restores the panes, and adding
        // them again would duplicate them.
        if (savedInstanceState == null) {

            if(isTablet) {
                showFragment(new CentreFeedFragment(userToken), true, true);
                showFragment(new ReadCentreFeedFragment(), false, true);
            }else {
                showFragment(new CentreFeedFragment(userToken), true, true);
                // On phones the toolbar's home button is turned off while the list is shown.
                getSupportActionBar().setHomeButtonEnabled(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On phones, back from the add or read screen returns to the feed list, which is built
        // from userToken. From any other screen, and always on tablets,
        // back closes the activity.
        if(!isTablet) {
            // The branch is chosen by the tag on the root view of the fragment now in
            // fragmentContainer.
            if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView().getTag().equals("add_feed")) {
                getSupportFragmentManager().popBackStack();
                // The list is rebuilt after the pop; isLeft does not matter on phones because
                // there is one container.
                showFragment(new CentreFeedFragment(userToken), false, true);
            } else if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView().getTag().equals("read_feed")) {
                getSupportFragmentManager().popBackStack();
                showFragment(new CentreFeedFragment(userToken), false, true);
            }else {
                Centre_Feeds_Container.this.finish();
            }
        }
        else
        {
            Centre_Feeds_Container.this.finish();
        }
    }

    @Override
    public void onNewUpdateRequested() {
        // Popping first keeps the stack from growing: on tablets the right pane is replaced, and
        // on phones the list itself is replaced.
        getSupportFragmentManager().popBackStack();
        showFragment(new AddUpdateFragment(), false, true);
    }

    @Override
    public void onReportSelected(String title,String fname,String lname,String description,String category,int isActive) {
        getSupportFragmentManager().popBackStack();
        // The selected update's fields are passed into the reader's constructor, so the pane shows
        // them without another lookup.
        showFragment(new ReadCentreFeedFragment(title,fname,lname,description,category,isActive), false, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }


    /**
     * Posts relationId and userType to AppUtils.statusUrl and only logs the reply; nothing in the
     * UI changes.
     */
    public class StatusRequestTask extends AsyncTask<Void, Void, Void> {

        public String response;

        @Override
        public Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> params = new HashMap<String, String> ();
                params.put ("relationId", String.valueOf(relationId));
                params.put ("userType", String.valueOf(userType));
                response = new ApiClient().request(AppUtils.statusUrl, params);
                Log.e("Status Response", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Void requires a null return; with no onPostExecute, the result never leaves the
            // background thread.
            return null;
        }
    }
}
