/*
 * Hosts the finance screens, with a navigation drawer on the left edge and a receiver that warns
 * when no network is connected. On tablet layouts onCreate puts a FinanceFragment in the left pane
 * and an empty FinanceRightFragment in the right pane; on other layouts it adds no fragments. When
 * the left fragment reports its results through onFinanceDataReady, the activity pops the top back
 * stack entry and shows a new FinanceRightFragment built from those lists. The connectivity
 * receiver is registered in onCreate and unregistered in onDestroy, so the two calls must stay
 * paired. Pressing back finishes the activity instead of stepping back through fragment
 * transactions.
 */
package com.cyvitia.New_Tablet_Support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.cyvitia.R;

import app.billing.FinanceFragment;
import app.billing.FinanceRightFragment;
import app.db.DatabaseHelper;
import app.ui.BillInfo;
import app.ui.BillRecord;
import app.ui.CashEntry;
import app.ui.DoctorRevenue;
import app.ui.FinanceItem;
import app.ui.ReferralTotal;
import app.ui.ServiceTotal;
import app.util.AppUtils;
import app.util.NavMenuController;

import java.util.ArrayList;

public class Finance_Container_New extends AppCompatActivity implements FinanceFragment.FinanceDataListener {

    /**
     * Set to this activity in onCreate; isTablet is read from resources there before any fragment
     * is shown.
     */
    public Context context;
    public boolean isTablet;
    public DatabaseHelper sessionHelper;
    public LinearLayout navLayout;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public ConnectivityReceiver connectivityReceiver;
    public SharedPreferences prefs;



    /**
     * Shows a fragment in the appropriate container based on side and device type.
     *
     * @param fragment    The fragment to show. If null, no action is taken.
     * @param isLeft      If true, shows on left panel; false for right panel.
     * @param addToBackStack Unused; the transaction is always added to the back stack.
     */
    public void showFragment(Fragment fragment, boolean isLeft, boolean addToBackStack) {
        if (fragment == null) return;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // On tablets isLeft picks the left or right pane; on other layouts there is only one
        // container, so isLeft is ignored. For example, isTablet false and isLeft false still
        // targets fragmentContainer.
        transaction.replace(
                isTablet ? (isLeft ? R.id.leftFragmentContainer : R.id.rightFragmentContainer) : R.id.fragmentContainer,
                fragment
        );
        // Each call pushes one unnamed entry, so a single popBackStack undoes only the most recent
        // replace.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance__container__new);
        context = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Finance");
        prefs = getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        // These values are read with defaults for absent keys: isDoctor 1, isFinanceManager 0, the
        // center and admin flags 3, and the strings empty.
        int isDoctor = prefs.getInt("isDoctor", 1);
        String labName = prefs.getString("labName", "");
        int isFinanceManager = prefs.getInt("isFinanceManager", 0);
        int center = prefs.getInt("isCollectionCenter", 3);
        int centerFeed = prefs.getInt("centerFeedFlag", 3);
        int Admin = prefs.getInt("isAdmin", 3);
        String userName = prefs.getString("userName", "");
        sessionHelper = new DatabaseHelper(Finance_Container_New.this);
        sessionHelper.getDoctor();
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        //Network Connection Receiver
        connectivityReceiver = new ConnectivityReceiver();
        // Listens for the system connectivity broadcast; onDestroy unregisters the same receiver
        // instance.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);

        drawerLayout = findViewById(R.id.drawer_layout);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        // Ties the drawer to the toolbar's navigation button; the same string serves as both the
        // open and close description.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with attachToRoot false so it takes navLayout's layout params, then added once
        // by hand.
        View alertLayout = inflater.inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(alertLayout);

        NavMenuController controller = new NavMenuController(this);
        controller.setupNavigation(drawerLayout);
        // Must be read before showFragment runs, because it decides which container each
        // transaction targets.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        final boolean isPortrait = this.getResources().getBoolean(R.bool.isPortrait);
        // On recreation the fragment manager restores the earlier fragments, so adding them again
        // would stack duplicates.
        if (savedInstanceState == null && isTablet) {
            FinanceFragment leftFragment = new FinanceFragment();
            showFragment(leftFragment, true, true);


            FinanceRightFragment rightFragment = new FinanceRightFragment();
            // After this the back stack holds two entries, with the right pane on top.
            showFragment(rightFragment, false, true);
        }


    }

    /**
     * Tracks whether any network is connected; the flag stays true until a broadcast finds no
     * connected network.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        public boolean connected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Starts as an empty array so a missing ConnectivityManager falls through to the
            // warning toast.
            NetworkInfo[] netInfo = new NetworkInfo[0];
            if (cm != null) {
                netInfo = cm.getAllNetworkInfo();
            }
            if (netInfo != null) {
                int i = 0;
                for (; i < netInfo.length; i++) {
                    // The first connected network ends the scan: with a disconnected Wi-Fi at
                    // index 0 and connected mobile data at index 1, it returns at i = 1 and shows
                    // no toast.
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        if (!connected) {
                            connected = true;
                        }
                        return;
                    }
                }
            }
            // Reached only when no network is in the CONNECTED state, including an empty list.
            Toast.makeText(context, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
            connected = false;
        }
    }

    @Override
    public void onFinanceDataReady(ArrayList<BillInfo> billList, ArrayList<BillInfo> billDateList, ArrayList<ReferralTotal> referralList, ArrayList<Object> creditList, ArrayList<DoctorRevenue> doctorRevenueList, ArrayList<ServiceTotal> serviceList, ArrayList<FinanceItem> itemsList, ArrayList<CashEntry> cashList, ArrayList<CashEntry> bankList, ArrayList<BillRecord> billRecordsList, ArrayList<BillRecord> paymentRecordsList, int dateFrom, int dateTo) {

        // Removes the current right-pane entry before pushing the new one, so the stack keeps the
        // same depth however many times data arrives.
        getSupportFragmentManager().popBackStack();
        FinanceRightFragment rightFragment = new FinanceRightFragment(billList, billDateList, referralList, creditList, doctorRevenueList, serviceList, itemsList, cashList, bankList, billRecordsList, paymentRecordsList, dateFrom, dateTo);
        // Swap right panel
        showFragment(rightFragment, false, true);

    }

    @Override
    public void onBackPressed() {
	    // Closes the whole screen even when fragment entries remain on the back stack.
	    finish();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the drawer toggle's icon in step with the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's indicator with the drawer's restored open or closed state.
        drawerToggle.syncState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered.
        unregisterReceiver(connectivityReceiver);
    }
}
