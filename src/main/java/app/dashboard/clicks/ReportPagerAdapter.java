/*
 * Pager adapter that builds one page fragment per position for the multicentre screens, using
 * centre rows from the local multicentersupport table. The constructor reads those rows once into
 * LoginUser objects: mode 0 takes every row, while any other mode filters by the isDoctor flag
 * from preferences. Each page receives the context, the whole list and its own position. Mode 2
 * gives finance pages and every other mode gives dashboard pages. The page count and titles come
 * from the caller, not from the list.
 */
package app.dashboard.clicks;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.db.DatabaseHelper;
import app.ui.LoginUser;
import app.util.AppUtils;

import java.util.ArrayList;

public class ReportPagerAdapter extends FragmentStatePagerAdapter {
    public CharSequence[] titles;
    public Context context;
    /**
     * Page count supplied by the caller and never compared with titles or items. getPageTitle
     * indexes titles by position, so titles needs at least count entries.
     */
    public int count;
    /**
     * Centre rows loaded by the constructor. In a non-zero mode with no matching rows this stays
     * null; in mode 0 an empty table gives an empty list.
     */
    public ArrayList<LoginUser> items;
    public SharedPreferences preferences;
    public DatabaseHelper database;
    /**
     * Read once in the constructor and used only to choose the filter query.
     */
    public int isDoctor;
    /**
     * 0 loads every centre row; non-zero values filter by role. 2 also switches getItem to finance
     * pages.
     */
    public int mode;

    public ReportPagerAdapter(FragmentManager fm, Context context, int count, CharSequence[] titles, int mode) {
        super(fm);
        this.context = context;
        database = new DatabaseHelper(context);
        preferences = context.getSharedPreferences(AppUtils.prefsName, Context.MODE_PRIVATE);
        // Defaults to 1 when the preference is missing, so the doctor query runs unless isDoctor
        // is stored as another value.
        isDoctor  = preferences.getInt("isDoctor", 1);
        this.count = count;
        this.titles = titles;
        this.mode = mode;
        if (mode != 0) {
            String selectQuery;
            // Doctors get centres flagged default or referral. Anyone else gets only centres
            // flagged finance manager, with each flag compared to 1.
            if (isDoctor == 1) {
                selectQuery = "SELECT  *  FROM multicentersupport WHERE multicenterisDefault = " + " 1 OR multicenterisReferral  =  1";
            } else {
                selectQuery = "SELECT  *  FROM multicentersupport WHERE multicenterisFinanceManager = " + " 1";
            }
            SQLiteDatabase db = database.getReadableDatabase();
            Cursor cursor1 = db.rawQuery(selectQuery, null);
            cursor1.moveToFirst();
            // The field is cleared first and only assigned after a non-empty read. The local list
            // declared next shadows it.
            items = null;
            ArrayList<LoginUser> items = new ArrayList<>();
            if (cursor1.getCount() > 0) {
                // Reads getCount rows, stepping the cursor once per pass from the position set by
                // moveToFirst. Each column index is looked up by name for every row.
                for (int i = 0; i < cursor1.getCount(); i++) {
                    LoginUser user = new LoginUser();
                    user.labId = cursor1.getInt(cursor1.getColumnIndex("multicenterLabId"));
                    user.labName = cursor1.getString(cursor1.getColumnIndex("multicenterLabName"));
                    user.labArea = cursor1.getString(cursor1.getColumnIndex("multicenterLabArea"));
                    user.labToken = cursor1.getString(cursor1.getColumnIndex("multicenterLabToken"));
                    user.labUsername = cursor1.getString(cursor1.getColumnIndex("multicenterLabUsername"));
                    user.isDefault = cursor1.getInt(cursor1.getColumnIndex("multicenterisDefault"));
                    user.isReferral = cursor1.getInt(cursor1.getColumnIndex("multicenterisReferral"));
                    user.isFinanceManager = cursor1.getInt(cursor1.getColumnIndex("multicenterisFinanceManager"));
                    items.add(user);
                    cursor1.moveToNext();
                }
                this.items = items;
            }
        } else {
            String selectQuery = "SELECT  * FROM multicentersupport";
            SQLiteDatabase db = database.getReadableDatabase();

            Cursor cursor1 = db.rawQuery(selectQuery, null);
            /**
             * looping through all rows and adding to list
             * */
            ArrayList<LoginUser> items = new ArrayList<>();
            // Unlike the filtered branch, this one also checks the cursor for null and stores the
            // list even when no rows come back.
            if (cursor1 != null && cursor1.getCount() > 0) {
                cursor1.moveToFirst();

                for (int i = 0; i < cursor1.getCount(); i++) {
                    LoginUser user = new LoginUser();
                    user.labId = cursor1.getInt(cursor1.getColumnIndex("multicenterLabId"));
                    user.labName = cursor1.getString(cursor1.getColumnIndex("multicenterLabName"));
                    user.labArea = cursor1.getString(cursor1.getColumnIndex("multicenterLabArea"));
                    user.labToken = cursor1.getString(cursor1.getColumnIndex("multicenterLabToken"));
                    user.labUsername = cursor1.getString(cursor1.getColumnIndex("multicenterLabUsername"));
                    user.isDefault = cursor1.getInt(cursor1.getColumnIndex("multicenterisDefault"));
                    user.isReferral = cursor1.getInt(cursor1.getColumnIndex("multicenterisReferral"));
                    user.isFinanceManager = cursor1.getInt(cursor1.getColumnIndex("multicenterisFinanceManager"));
                    items.add(user);
                    cursor1.moveToNext();
                }
            }
            this.items = items;
        }
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No bounds check: a position at or beyond titles.length throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }



    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; modes 0, 1 and any value other than 2 all yield
        // dashboard pages.
        if (mode == 2) {
            return new FinanceMultiCentreFragment(context, items, position);
        } else {
            return new MulticentreDashboardFragment(context, items, position);
        }
    }
}
