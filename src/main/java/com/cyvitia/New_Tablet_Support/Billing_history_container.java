/*
 * Hosts the billing history screen, which pairs a list of bills with a receipt pane: side by side
 * on tablets, or in one container on phones. The screen also has a navigation drawer and Bluetooth
 * printer setup. onCreate reuses the printer held in AppUtils when one is connected; otherwise it
 * creates a BluetoothPrinter that reports to messageHandler. On a fresh tablet start it shows
 * BillHistoryFragment on the left and an empty BillingReceiptFragment on the right. When the list
 * reports a choice through onBillSelected, the right pane is replaced with that bill's receipt.
 * onStart asks the user to turn Bluetooth on, and onActivityResult shows a toast when that request
 * comes back OK.
 */
package com.cyvitia.New_Tablet_Support;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvitia.R;

import app.billing.BillHistoryFragment;
import app.billing.BillingReceiptFragment;
import app.db.DatabaseHelper;
import app.ui.BillItem;
import app.util.AppUtils;
import app.util.NavMenuController;
import app.bluetooth.printer.BluetoothPrinter;

import java.util.List;

/**
 * Implements the list fragment's listener, so a tapped bill comes back here as onBillSelected.
 */
public class Billing_history_container extends AppCompatActivity implements BillHistoryFragment.OnBillSelectedListener {

    public Toolbar toolbar;
    public LinearLayout navLayout;
    public Context context;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public DatabaseHelper dbHelper;
    public ImageView bluetoothButton,receiptSizeButton;
    public SharedPreferences preferences;
    public boolean isTablet;

    //for bluetooth printer
    public BluetoothPrinter bluetoothHelper= null;
    /**
     * Request code passed with the enable-Bluetooth intent and matched again in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    //The Handler that gets information back from the bluetooth printer
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For what 1, arg1 decides: 3 shows the success toast, while 2, 0 and 1 only log. What
            // 6 shows the failure toast, and any other value is ignored.
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 3:
                            Toast.makeText(getApplicationContext(), "Connect successful",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 0:
                        case 1:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd","\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                    }
                    break;
                case 6:
                    Toast.makeText(getApplicationContext(), "Unable to connect device",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * A null fragment is ignored. On tablets isLeft picks the left or right container, while
     * phones always use the single container. Every call replaces that container's content and
     * puts the transaction on the back stack.
     */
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
        setContentView (R.layout.activity_billing_history_container);
        context = this;
        toolbar = (Toolbar) findViewById (R.id.toolbar);
        setSupportActionBar (toolbar);

        if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor (getResources().getColor (R.color.blue_900)) ;
        }
        dbHelper =new DatabaseHelper(Billing_history_container.this);
        dbHelper.getDeveloper(1);
        preferences =getApplicationContext().getSharedPreferences(AppUtils.prefName, 0);
        preferences.getString("currency","₹");

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLayout = (LinearLayout) findViewById(R.id.navLayoutdashboard);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.app_name,
                R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        // Inflated with attachToRoot false and then added explicitly, so the header is attached
        // once.
        View navHeader = getLayoutInflater().inflate (R.layout.nav_bar_layout, navLayout, false);
        navLayout.addView(navHeader);
        // Connects the drawer menu entries to navigation for this activity.
        NavMenuController menu = new NavMenuController(Billing_history_container.this);
        menu.setUp(drawerLayout);

        // Reuse the already connected printer if there is one
        if (AppUtils.isPrinterConnected)
        {
            bluetoothHelper = AppUtils.printerService;
        }
        else{
            // A new printer reports its connection events through messageHandler above.
            bluetoothHelper = new BluetoothPrinter(messageHandler);
        }

        // A missing adapter only shows a toast; the activity keeps running, and onStart's call on
        // the helper sits inside a try.
        if (!bluetoothHelper.isAvailable()) {
            Toast.makeText(getApplicationContext(), "Bluetooth is not available",
                    Toast.LENGTH_LONG).show();
        }

         // Must be set before the showFragment calls below, since it decides which containers they
         // use.
         isTablet = getResources ().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources ().getBoolean(R.bool.isPortrait);

        bluetoothButton =(ImageView)findViewById(R.id.btnBluetooth);
        receiptSizeButton =(ImageView)findViewById(R.id.btnReceiptSize);

        // Runs only on a fresh start, because on recreation the fragment manager restores the
        // panes itself and adding them again would stack duplicates; phones get no initial
        // fragment here.
        if (savedInstanceState == null && isTablet) {
            showFragment(new BillHistoryFragment(),
                    true, true);
            showFragment(new BillingReceiptFragment(),
                    false, true);
        }
    }


    @Override
    public void onBillSelected(List<BillItem> billItems, int billId) {
        // Pops the last transaction, the current receipt, before pushing the new one, so the stack
        // does not grow: after start it holds list and receipt, and each selection keeps it at two
        // entries.
        getSupportFragmentManager().popBackStack();

        showFragment(new BillingReceiptFragment(
                billItems, billId), false, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // hands the receipt pane the answer of the device list it opened
        super.onActivityResult(requestCode, resultCode, data);
        // Only the enable request is handled, and only RESULT_OK gives feedback; a refusal passes
        // silently.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is now enabled
                    Toast.makeText(getApplicationContext(), "Bluetooth open successful",
                            Toast.LENGTH_LONG).show();
                }
        }
    }
    @Override
    public void onBackPressed() {
        // Finishes at once instead of popping fragments, so back never steps through the pane
        // history.
        Billing_history_container.this.finish();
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

    @Override
    public void onStart() {
        super.onStart();

        // If BT is not on, request that it be enabled.
        try {
            if (!bluetoothHelper.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            }
        }
        catch (Exception e)
        {
            Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2",e.getMessage());
        }

    }
}
