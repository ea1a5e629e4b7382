/*
 * Shows a set of reports as swipeable pages under a tab strip. onCreate reads the report ids and
 * names, the title name and optional testFlag, token, designation and showSign from the intent
 * extras. It then builds a ReportPagerAdapter, using the token variant only when a token is
 * present, and attaches it to SlidingTabLayout. Both the toolbar up arrow and the system back
 * button go through onBackPressed. When showSign is set, that restarts Covid19 as a fresh task
 * instead of returning to the previous screen.
 */
package com.cyvitia;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.covid19.Covid19;
import com.cyvitia.slidingTabView.SlidingTabLayout;

import app.ui.ReportPagerAdapter;

public class SlidingReportView extends AppCompatActivity {
    public boolean isTablet;
    public SlidingTabLayout slidingTabLayout;
    public String[] reportNames;
    public int[] reportIds;
    public TextView diseasesText;
    public LinearLayout clinicalHistoryLayout;
    public Toolbar toolbar;
    public TextView clinicalHistoryText;
    public Context context;
    public String name;
    public ProgressBar progressBar;
    public ViewPager viewPager;
    /**
     * 1 hides the clinical history section; it is also passed to the pager adapter.
     */
    public int testFlag;
    public Bundle extras;
    public String designation;
    public boolean showSign;
    /**
     * Present and non-empty selects the adapter constructor that takes a token.
     */
    public String authToken;

    @Override
    public void onBackPressed() {
        String str = "LH DOC";
        StringBuilder sb = new StringBuilder();
        sb.append("Back Pressed Sliding Report View ");
        sb.append(this.showSign);
        Log.d(str, sb.toString());
        if (this.showSign) {
            Intent intent = new Intent(this, Covid19.class);
            // 268468224 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, so Covid19 starts on
            // an emptied back stack and this activity is finished.
            intent.setFlags(268468224);
            startActivity(intent);
            finish();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Defaults used when the intent omits testFlag, designation or showSign.
     */
    public SlidingReportView() {
        this.testFlag = 0;
        this.designation = "";
        this.showSign = false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.slidingreportviewnew);
        this.extras = getIntent().getExtras();
        this.context = this;
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        // Tablets are locked to landscape (0) and phones to portrait (1).
        this.isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);
        if (this.isTablet) {
            setRequestedOrientation(0);
        } else {
            setRequestedOrientation(1);
        }
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.reportIds = this.extras.getIntArray("Array_Report_ID");
        this.reportNames = this.extras.getStringArray("Array_Report_Name");
        this.name = this.extras.getString("Name");
        if (this.extras.containsKey("testFlag")) {
            this.testFlag = this.extras.getInt("testFlag");
        }
        if (this.extras.containsKey("token")) {
            this.authToken = this.extras.getString("token");
        }
        if (this.extras.containsKey("designation")) {
            this.designation = this.extras.getString("designation");
        }
        this.showSign = this.extras.getBoolean("showSign", false);
        this.clinicalHistoryText = (TextView) findViewById(R.id.txtClinicalHistory);
        this.diseasesText = (TextView) findViewById(R.id.txtDiseases);
        this.clinicalHistoryLayout = (LinearLayout) findViewById(R.id.layoutClinicalHistory);
        if (this.testFlag == 1) {
            this.clinicalHistoryLayout.setVisibility(8);
        }
        this.viewPager = (ViewPager) findViewById(R.id.slidepager);
        this.slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidetabs);
        setSupportActionBar(this.toolbar);
        // A designation that is null, empty or the text "null" leaves the title as the name alone;
        // otherwise it is prefixed, e.g. "Dr." and "X" give "Dr. X".
        if (this.designation == null || this.designation.equals("") || this.designation.equals("null")) {
            getSupportActionBar().setTitle((CharSequence) this.name);
        } else {
            getSupportActionBar().setTitle((CharSequence) this.designation + " " + this.name);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar_loading);
        if (this.authToken == null || this.authToken.equals("")) {
            this.viewPager.setAdapter(new ReportPagerAdapter(getSupportFragmentManager(), this.reportIds, this.context, this.reportNames, this.testFlag, this.showSign));
        } else {
            this.viewPager.setAdapter(new ReportPagerAdapter(getSupportFragmentManager(), this.reportIds, this.context, this.reportNames, this.testFlag, this.authToken, this.showSign));
        }
        this.slidingTabLayout.setViewPager(this.viewPager);
        this.viewPager.getAdapter().notifyDataSetChanged();
        // Keeps up to four pages on each side of the current one alive, so swiping among nearby
        // reports does not rebuild them.
        this.viewPager.setOffscreenPageLimit(4);
        this.slidingTabLayout.setBackgroundColor(getResources().getColor(R.color.button_blue));
        // The tab indicator is white for every tab position.
        this.slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int i) {
                return SlidingReportView.this.getResources().getColor(android.R.color.white);
            }
        });
    }

    /**
     * Returns true without inflating anything, so the action bar shows no menu items but still has
     * the up arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The up arrow is routed through onBackPressed so the showSign redirect also applies to it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }
}
