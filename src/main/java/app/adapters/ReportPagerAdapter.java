/*
 * Supplies the tabbed report pages. Each constructor picks the tab titles, and getItem builds the
 * fragment for a tab from reportType, statusType, reportConfig.mode and the position. The number
 * of tabs is the length of titles, so titles must be set for the pager to work. When filterMode is
 * 1, fragments are built with the startDate and endDate range. Building the last tab of a set
 * resets filterMode to 0, so pages built after that, including ones the FragmentStatePagerAdapter
 * rebuilds later, use the unfiltered constructors.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.ui.CompletedReportsFragment;
import app.ui.IncompleteReportsFragment;
import app.ui.PatientListFragment;
import app.ui.PendingReportsFragment;
import app.ui.WaitingListFragment;

import app.ui.ReportConfig;

import java.util.Date;

public class ReportPagerAdapter extends FragmentStatePagerAdapter {

    public CharSequence titles[];
    public Date startDate, endDate;
    /**
     * reportType 1 sends getItem down the reportConfig branch, so the constructors that take only
     * a ReportConfig keep it and must get a non-null reportConfig.
     */
    public int filterMode = 0, reportType = 1, statusType = 3; // Default, normal filter view
    public ReportConfig reportConfig;

    public ReportPagerAdapter(FragmentManager fm, Date start, Date end, int filterMode, ReportConfig reportConfig){
        super(fm);
        this.startDate = start;
        this.endDate = end;
        this.filterMode = filterMode;
        this.reportConfig = reportConfig;
        if(reportConfig.mode == 0)
            this.titles = new CharSequence[]{"By Patient Name","By Test Name"};
        else
            this.titles = new CharSequence[]{"Completed","Pending"};
    }

    /**
     * titles is set only when reportType is 0: statusType 0 gives three tabs, any other statusType
     * two. Other reportType values leave titles null.
     */
    public ReportPagerAdapter(FragmentManager fm, int reportType, int statusType){
        super(fm);
        this.reportType = reportType;
        this.statusType = statusType;

        if(reportType == 0) {

            if(statusType == 0)
                this.titles = new CharSequence[]{"Incomplete", "Pending", "Dispatched"};
            else
                this.titles = new CharSequence[]{"Completed",  "Pending"};
        }
    }

    public ReportPagerAdapter(FragmentManager fm, Date start, Date end, int filterMode, int reportType, int statusType){
        super(fm);
        this.startDate = start;
        this.endDate = end;
        this.filterMode = filterMode;
        this.reportType = reportType;
        this.statusType = statusType;

        if(reportType == 0) {

            if(statusType == 0)
                this.titles = new CharSequence[]{"Incomplete", "Pending", "Dispatched"};
            else
                this.titles = new CharSequence[]{"Completed",  "Pending"};
        }
    }

    /**
     * Unlike the date constructor, these titles drop the "By" prefix. filterMode stays 0, so every
     * page is unfiltered.
     */
    public ReportPagerAdapter(FragmentManager fm, ReportConfig reportConfig){
        super(fm);
        this.reportConfig = reportConfig;
        if(reportConfig.mode == 0)
        this.titles = new CharSequence[]{"Patient Name","Test Name"};
        else
            this.titles = new CharSequence[]{"Completed","Pending"};
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment f = null;

        // Any reportType other than 1 uses statusType. Status 0 gives the incomplete, pending and
        // completed fragments; anything else gives two PatientListFragment tabs whose last
        // argument is the tab position.
        if(reportType != 1){

            if(statusType == 0){

                switch (position)
                {
                    case 0 :
                        f = filterMode !=1 ? new IncompleteReportsFragment() :
                                new IncompleteReportsFragment(reportType);
                        break;

                    case 1 :
                        f = filterMode !=1 ? new PendingReportsFragment() :
                                new PendingReportsFragment(reportType);
                        break;

                    case 2 :
                        f = filterMode !=1 ? new CompletedReportsFragment() :
                                new CompletedReportsFragment(startDate, endDate, reportType);
                        // Reset after the last of the three tabs so later builds ignore the date
                        // range.
                        filterMode = 0;
                        break;
                }
            }
            else {

                switch (position)
                {
                    case 0 :
                        f = filterMode !=1 ? new PatientListFragment(reportType, 0) :
                                new PatientListFragment(startDate, endDate, reportType, 0);
                        break;

                    case 1 :
                        f = filterMode !=1 ? new PatientListFragment(reportType, 1) :
                                new PatientListFragment(startDate, endDate, reportType, 1);
                        filterMode = 0;
                        break;
                }
            }
        }
        else {
            // For example, mode 0 with filterMode 1 gives a date-filtered PatientListFragment at
            // tab 0 and a WaitingListFragment for the same range at tab 1.
            if(reportConfig.mode == 0) {


                switch (position) {
                    case 0:
                        f = filterMode != 1 ? new PatientListFragment(reportConfig) :
                                new PatientListFragment(startDate, endDate, reportConfig);
                        break;

                    case 1:
                        f = filterMode != 1 ? new WaitingListFragment() :
                                new WaitingListFragment(startDate, endDate);
                        filterMode = 0;
                        break;
                }
            }else {
                switch (position) {
                    case 0:
                        f = filterMode != 1 ? new PatientListFragment(reportConfig, 0) :
                                new PatientListFragment(startDate, endDate, reportConfig, 0);
                        break;

                    case 1:
                        f = filterMode != 1 ? new PatientListFragment(reportConfig, 1) :
                                new PatientListFragment(startDate, endDate, reportConfig, 1);
                        filterMode = 0;
                        break;
                }
            }
        }

        // A position outside the cases returns null.
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be below titles.length or the array access throws.
        return titles[position];
    }
}
