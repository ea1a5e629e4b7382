/*
 * Runs patient registration and billing in two panes, with a navigation drawer on the left edge.
 * The left pane holds RegistrationTabsFragment, whose type choice puts either patient lookup or
 * registration in the right pane. Fragment callbacks then move the right pane on through
 * BillingFragment, InputFragment and PrintBillFragment, each time popping the top entry before
 * pushing the next. Back presses read the tag on the right fragment's root view to choose between
 * finishing, restarting the flow, returning to billing or asking before discarding the
 * registration.
 */
package com.cyvitia.New_Tablet_Support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.cyvitia.R;
import com.cyvitia.RoundedImageView;

import app.billing.BillingFragment;
import app.billing.PatientLookupFragment;
import app.billing.PatientRegistrationFragment;
import app.billing.PrintBillFragment;
import app.billing.RegistrationFlowDialogListener;
import app.billing.RegistrationTabsFragment;
import app.billing.InputFragment;
import app.db.DatabaseHelper;
import app.util.AppUtils;
import app.util.NavMenuController;

public class Registation_new_flow extends AppCompatActivity implements
        PatientLookupFragment.OnListItemSelectedListener,
        PatientRegistrationFragment.PatientSavedListener,
        BillingFragment.OnBillingActionListener,
        InputFragment.OnBillSavedListener, RegistrationTabsFragment.TabSelectionListener {
    public Context context;
    public Toolbar toolbar;
    public LinearLayout defaultLayout;
    public LinearLayout switchLayout;
    public ScrollView switchScroll;
    public LinearLayout switchCenterButton;
    public LinearLayout hideCenterButton;
    public SharedPreferences prefs;
    public DatabaseHelper sessionHelper;
    public RoundedImageView profileImage;
    public TextView profileUserName;
    public TextView switchCenterText;
    public TextView hideCenterText;
    /**
     * Records the last tab chosen in onTypeSelected: 0 for lookup, 1 for registration.
     */
    public int selectedTab = 0;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public LinearLayout navLayout;

    public void showFragment(Fragment fragment, boolean isLeft, boolean addToBackStack) {
        if (fragment == null) return;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(
                isLeft ? R.id.leftFragmentContainer : R.id.rightFragmentContainer,
                fragment
        );
        // Left-pane entries are named "dashboard" and right-pane entries "report". The no-argument
        // popBackStack calls in this class still remove only the top entry, whatever its name.
        transaction.addToBackStack(isLeft ? "dashboard" : "report");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Gets the root view of whatever fragment currently fills the right pane, so its tag can
        // identify the step.
        View currentView =
                getSupportFragmentManager().findFragmentById(R.id.rightFragmentContainer).getView();

        Object fragTag = currentView.getTag();
        // A null tag, "billexisting" or "registernew" finishes the activity. Other tags go to the
        // checks below, and a tag that matches none of them does nothing. For example, "savebill"
        // skips the "printbill" check and reopens billing.
        if (fragTag != null && !fragTag.equals("billexisting") && !fragTag.equals("registernew")) {
            if (getSupportFragmentManager().findFragmentById(R.id.rightFragmentContainer).getView().getTag().equals("printbill")) {
                // With CLEAR_TOP and no single-top flag, the running instance is finished and a
                // fresh one starts from the first step.
                Intent intent = new Intent(Registation_new_flow.this, Registation_new_flow.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (fragTag.equals("savebill")) {
                // Pushed on top of the current entry without popping first, unlike the callbacks
                // below.
                showFragment(new BillingFragment(1), false, true);
            } else if (fragTag.equals("billing")) {
                // Yes is handled by RegistrationFlowDialogListener; No just closes the dialog.
                new AlertDialog.Builder(this)
                        .setMessage("Do you really want to discard patient registration")
                        .setIcon(R.drawable.ic_warning_amber_18dp)
                        .setPositiveButton(android.R.string.yes, new RegistrationFlowDialogListener(this))
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registation_new_flow);

        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        context = this;
        sessionHelper = new DatabaseHelper(context);
        sessionHelper.getDeveloper(1);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        int screenWidthPixels = getApplicationContext().getResources().getDisplayMetrics().widthPixels;

        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        int isDoctor = prefs.getInt("isDoctor", 1);
        int centerStatus = prefs.getInt("isCollectionCenter", 3);
        String orgId = prefs.getString("orgId", "");
        String refId = prefs.getString("referralId", "");
        String labName = prefs.getString("labName", "");
        int isFinanceManager = prefs.getInt("isFinanceManager", 0);
        String userName = prefs.getString("userName", "");

        profileImage = findViewById(R.id.imgView_MobileHeader);
        defaultLayout = findViewById(R.id.defaultLayout);
        switchLayout = findViewById(R.id.switchLayout);
        switchScroll = findViewById(R.id.switch_scroll);
        switchCenterButton = findViewById(R.id.textViewSwitchCenter);
        hideCenterButton = findViewById(R.id.textViewHideCenter);
        profileUserName = (TextView) findViewById(R.id.textViewProfileUserName);
        switchCenterText = (TextView) findViewById(R.id.tvSwitchCenter);
        hideCenterText = (TextView) findViewById(R.id.tvHide);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Connects the drawer to the toolbar's navigation button, with the same string as both the
        // open and close description.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without attaching so it takes navLayout's layout params, then added once by
        // hand.
        View alertLayout = inflater.inflate(R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(alertLayout);
        NavMenuController controller = new NavMenuController(this);
        controller.setupNavigation(drawerLayout);


        // On recreation the fragment manager restores the panes, so adding them again would
        // duplicate them.
        if (savedInstanceState == null) {
            RegistrationTabsFragment leftFragment = new RegistrationTabsFragment();
            showFragment(leftFragment, true, true);


            // Show PatientLookupFragment in the right panel initially
            PatientLookupFragment rightFragment = new PatientLookupFragment();
            showFragment(rightFragment, false, true);
        }

    }

    @Override
    public void onPatientSaved() {
        // Pop then push keeps a single right-pane entry above the left one, so billing replaces
        // the registration form.
        getSupportFragmentManager().popBackStack();
        showFragment(new BillingFragment(), false, true);
    }

    @Override
    public void onTypeSelected(int type) {
        Fragment fragment = null;
        // Only 0 and 1 are handled. Any other type leaves fragment null, so nothing is popped,
        // shown or recorded in selectedTab.
        switch (type) {
            case 0:
                selectedTab = 0;
                getSupportFragmentManager().popBackStack();
                fragment = new PatientLookupFragment();
                break;
            case 1:
                selectedTab = 1;
                getSupportFragmentManager().popBackStack();
                fragment = new PatientRegistrationFragment();
                break;
        }
        if (fragment == null) return;
        showFragment(fragment, false, true);
    }

    @Override
    public void onBillSaved2() {
        // Swaps the current right-pane step for InputFragment without adding to the stack depth.
        getSupportFragmentManager().popBackStack();
        showFragment(new InputFragment(), false, true);
    }


    @Override
    public void onBillSaved() {
        // Swaps the current step for PrintBillFragment; a back press from there restarts the flow
        // through the "printbill" tag check.
        getSupportFragmentManager().popBackStack();
        showFragment(new PrintBillFragment(), false, true);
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
