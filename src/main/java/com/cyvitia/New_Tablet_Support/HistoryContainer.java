/*
 * Shows report history in two panes, with a navigation drawer on the left edge. The left pane
 * holds a HistoryFragment and the right pane starts with an empty ReportViewFragment. When a
 * report is picked, onReportSelected pops the top back stack entry and shows a ReportViewFragment
 * for that bill id. Pressing back finishes the activity rather than walking back through fragment
 * transactions.
 */
package com.cyvitia.New_Tablet_Support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.cyvitia.R;

import app.billing.HistoryFragment;
import app.billing.ReportViewFragment;
import app.db.DatabaseHelper;
import app.util.AppUtils;
import app.util.NavMenuController;

public class HistoryContainer extends AppCompatActivity implements HistoryFragment.OnReportSelectedListener {

    public Context context;
    public DatabaseHelper sessionHelper;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public LinearLayout navLayout;
    public Toolbar toolbar;



    /**
     * Shows the fragment in the container for the given side (left or right).
     *
     * @param fragment    The fragment to show.
     * @param isLeft      Use true for left panel, false for right panel.
     * @param addToBackStack Unused; the transaction is always added to the back stack
     */
    public void showFragment(Fragment fragment, boolean isLeft, boolean addToBackStack) {
        if (fragment == null) return;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Unlike a tablet check, this always targets one of the two panes, so the layout needs
        // both containers.
        transaction.replace(
                isLeft ? R.id.leftFragmentContainer : R.id.rightFragmentContainer,
                fragment
        );
        // One unnamed entry per call, so one popBackStack undoes only the latest replace.
        transaction.addToBackStack(null);
        transaction.commit();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_container);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(alertLayout);
        // Links the drawer to the toolbar's navigation button, with the same string used for both
        // the open and close descriptions.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        NavMenuController controller = new NavMenuController(this);
        controller.setupNavigation(drawerLayout);
        // setStatusBarColor is available only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        context = this;
        sessionHelper = new DatabaseHelper(HistoryContainer.this);
        sessionHelper.getDeveloper(1);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        int isDoctor = prefs.getInt("isDoctor", 1);
        String labName = prefs.getString("labName", "");
        int isFinanceManager = prefs.getInt("isFinanceManager", 0);
        int centerStatus = prefs.getInt("isCollectionCenter", 3);
        int screenWidthPixels = getApplication().getResources().getDisplayMetrics().widthPixels;


        // Skipped on recreation because the fragment manager restores the existing fragments
        // itself.
        if (savedInstanceState == null) {
            HistoryFragment leftFragment = new HistoryFragment();
            showFragment(leftFragment, true, true);


            // Show ReportViewFragment in the right panel initially
            ReportViewFragment rightFragment = new ReportViewFragment();
            // The right pane is committed last, so it is the top back stack entry that
            // onReportSelected pops.
            showFragment(rightFragment, false, true);
        }

    }


    @Override
    public void onReportSelected(long billId) {
        // With the stack holding the left entry and then the right entry, this pop removes the
        // right entry and the next call pushes a new one, so the depth stays at two.
        getSupportFragmentManager().popBackStack();

        ReportViewFragment fragment = new ReportViewFragment(billId);
        showFragment(fragment, false, true);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen instead of popping fragment entries.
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
        // Brings the toggle's indicator in line with the drawer's restored state.
        drawerToggle.syncState();
    }
}
