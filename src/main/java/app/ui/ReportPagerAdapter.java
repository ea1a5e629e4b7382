/*
 * Feeds a ViewPager with one page per report id, each page being a fresh ReportFragment whose
 * argument Bundle is filled by getItem. The pager calls getCount and getPageTitle to size and
 * label the strip, and getItem to build a page. FragmentStatePagerAdapter may destroy off-screen
 * pages and rebuild them later through getItem. The public fields are only read inside these
 * calls, so a change to them shows up on the next call.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * One page per report of a person: each page is a ReportFragment for one report id, titled with
 * the report's test name.
 */
public class ReportPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * getCount uses this array's length, so reportNames must have at least as many entries;
     * otherwise getPageTitle goes past the end.
     */
    public int[] reportIds;
    public String[] reportNames;
    public Context context;
    public int testFlag;
    public String token;
    public boolean canApprove;

    /**
     * Leaves token null.
     */
    public ReportPagerAdapter(FragmentManager fm, int[] reportIds, Context context, String[] reportNames, int testFlag, boolean canApprove) {
        this(fm, reportIds, context, reportNames, testFlag, null, canApprove);
    }

    public ReportPagerAdapter(FragmentManager fm, int[] reportIds, Context context, String[] reportNames, int testFlag, String token, boolean canApprove) {
        super(fm);
        this.reportIds = reportIds;
        this.context = context;
        this.reportNames = reportNames;
        this.testFlag = testFlag;
        this.token = token;
        this.canApprove = canApprove;
    }

    /**
     * Leaves testFlag at 0 and token null.
     */
    public ReportPagerAdapter(FragmentManager fm, int[] reportIds, Context context, String[] reportNames, boolean canApprove) {
        this(fm, reportIds, context, reportNames, 0, null, canApprove);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putInt("Report_ID", reportIds[position]);
        // Every page also gets the whole id and name arrays, not only its own id.
        args.putIntArray("Report_IDs", reportIds);
        args.putStringArray("Report_Names", reportNames);
        args.putInt("testFlag", testFlag);
        args.putString("token", token);
        args.putBoolean("canApprove", canApprove);
        // A new fragment is built on each call rather than cached; the library keeps the live
        // instance and its saved state.
        ReportFragment fragment = new ReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return reportIds.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return reportNames[position];
    }
}
