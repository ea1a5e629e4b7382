/*
 * Builds the dashboard preferences screen and stores the daily time for finance notifications.
 * onCreate picks a phone or tablet layout, reads user roles from shared preferences, and reads
 * saved choices from the preferences database through DatabaseHelper. It then sets checkboxes,
 * tick images and which sections are visible, and attaches click listeners from other classes to
 * each row. A time picked in the dialog from showTimePicker reaches timeSetListener, which saves
 * it as FINANCE_TIME_PREF, shows the stored value and calls registerFinanceAlarm to schedule a
 * daily broadcast to CustomAlarm.
 */
package com.cyvitia;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.cyvitia.androidTime.CustomAlarm;

import app.main.FinanceTimeClickListener;
import app.ui.SettingsCheckBoxListener;
import app.ui.SettingsCheckBoxToggle;
import app.ui.SettingsImageSelector;
import app.ui.SettingsImageSelectorTwo;
import app.ui.SettingsTabClickListener;
import app.ui.TabSwitchListener;
import app.db.DatabaseHelper;
import app.util.AppUtils;

import java.util.Calendar;

public class SettingsActivity extends AppCompatActivity {


    /**
     * Static fields are reassigned on every onCreate, so they point at the latest instance.
     * timeSetListener reads dbHelper, so onCreate must run before a time is picked.
     */
    public static Context appContext;
    public static DatabaseHelper dbHelper;
    public Toolbar toolbar;
    public TextView financeNotifyTime;
    /**
     * Role flags come from shared preferences in onCreate and only decide which sections and
     * listeners are set up.
     */
    public int collectionCenterRole;
    public int doctorRole;
    public int financeManagerRole;
    /**
     * Holds the most recent dialog built by showTimePicker, replaced on each call.
     */
    public TimePickerDialog timePickerDialog;
    public MaterialCardView adminCard;

    public boolean isTablet;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The isTablet resource value picks the layout, and on tablets it also decides whether the
        // admin card is hidden.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);

        int mainLayout = isTablet ? R.layout.dashboard_pref_tab : R.layout.settingsdialog;
        setContentView(mainLayout);

        dbHelper = new DatabaseHelper(this);
        appContext = this;

        // On API 21 and up the status bar is drawn by the app in blue_900; older versions keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar first, because getSupportActionBar
        // returns it only after this call.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Dashboard Preferences");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences pref = getApplicationContext().getSharedPreferences(
                AppUtils.PREFS_NAME, 0); // 0 - for private mode
        // Defaults apply when a key was never written: with no saved roles the user counts as a
        // doctor (1), collection center 3 and finance manager 0.
        doctorRole = pref.getInt("isDoctor", 1);
        collectionCenterRole = pref.getInt("isCollectionCenter", 3);
        financeManagerRole = pref.getInt("isFinanceManager", 0);

        adminCard = findViewById(R.id.card_admin);

        LinearLayout ll_prefToday = findViewById(R.id.ll_prefToday);
        LinearLayout ll_prefYesterday = findViewById(R.id.ll_prefYesterday);
        LinearLayout ll_prefLast2days = findViewById(R.id.ll_prefLast2days);
        LinearLayout ll_prefLastWeek = findViewById(R.id.ll_prefLastWeek);
        LinearLayout ll_prefCustom = findViewById(R.id.ll_prefCustom);
        LinearLayout ll_prefFinance = findViewById(R.id.ll_prefFinance);

        financeNotifyTime = findViewById(R.id.txtView_FinanceNotifyTime);

        final ImageView todayImageView = findViewById(R.id.imgViewToday);
        final ImageView yesterdayImageView = findViewById(R.id.imgViewYesterday);
        final ImageView last2DaysImageView = findViewById(R.id.imgViewLast2Days);
        final ImageView lastWeekImageView = findViewById(R.id.imgViewLastWeek);
        final ImageView customImageView = findViewById(R.id.imgViewCustom);

        final CheckBox pendingReportsCheckBox = findViewById(R.id.chkPendingReports);
        final CheckBox pushNotificationsCheckBox = findViewById(R.id.pushNotifications);

        final LinearLayout alertLayout = findViewById(R.id.alert);

        int dashboardPref = dbHelper.getDashboardPref();
        int waitingListPref = dbHelper.getWaitingListPref();

        final String TABLE_PREFERENCES = "preferences";
        final String KEY_PUSH_NOTIFICATION_PREF = "PUSH_NOTIFICATION_PREF";
        final String KEY_PREFERENCE_NAME = "preferenceName";
        final String KEY_PREFERENCE_VALUE = "preferenceValue";

        // The query is built only from the fixed constants above, so it always selects the
        // PUSH_NOTIFICATION_PREF row by name.
        final String SELECT_PUSH_NOTIFICATION_QUERY =
                "Select * from " + TABLE_PREFERENCES + " where " + KEY_PREFERENCE_NAME + " = " + "'" + KEY_PUSH_NOTIFICATION_PREF + "'";


        SQLiteDatabase dbNotification = dbHelper.getReadableDatabase();
        //Retrieve Push Notification Preference
        Cursor cursorNotification = dbNotification.rawQuery(SELECT_PUSH_NOTIFICATION_QUERY, null);
        // A PUSH_NOTIFICATION_PREF row must exist, because the value is read from the first row
        // without checking the result of moveToFirst.
        cursorNotification.moveToFirst();
        int pushNotificationPref = cursorNotification.getInt(cursorNotification.getColumnIndex(KEY_PREFERENCE_VALUE));
        cursorNotification.close();

        // Values other than 0 and 1 leave the checkbox as the layout defines it.
        if (waitingListPref == 0) {
            pendingReportsCheckBox.setChecked(false);
        } else if (waitingListPref == 1) {
            pendingReportsCheckBox.setChecked(true);
        }

        // The alert layout is shown only while push notifications are off (0) and hidden when they
        // are on (1).
        if (pushNotificationPref == 0) {
            pushNotificationsCheckBox.setChecked(false);
            alertLayout.setVisibility(View.VISIBLE);
        } else if (pushNotificationPref == 1) {
            pushNotificationsCheckBox.setChecked(true);
            alertLayout.setVisibility(View.GONE);
        }

        pushNotificationsCheckBox.setOnClickListener(new
                SettingsCheckBoxListener(this,pushNotificationsCheckBox,alertLayout));

        //Disable the pendingReportsCheckBox for Non-Doctor Role and Hide the LinearLayout
        if (doctorRole == 1) {
            // Only doctors get the toggle listener. For any other role the row and the checkbox
            // are removed from the layout.
            pendingReportsCheckBox.setOnClickListener(new SettingsCheckBoxToggle(this, pendingReportsCheckBox));
        } else {
            LinearLayout ll_pendingReports = findViewById(R.id.checkPendingReports);
            ll_pendingReports.setVisibility(View.GONE);
            pendingReportsCheckBox.setVisibility(View.GONE);
        }

        // The finance section stays visible in only two cases: a doctor whose stored doctor record
        // has role 1, or a non-doctor with collectionCenterRole 0 and financeManagerRole 1. Every
        // other case hides it, and on tablets hides the admin card too.
        if (doctorRole == 1) {
            if (dbHelper.getDoctor().role != 1) {
                LinearLayout financeLayout = findViewById(R.id.FinanceLayout);
                financeLayout.setVisibility(View.GONE);
                if (isTablet) {
                    adminCard.setVisibility(View.GONE);
                }
            } else {
                // Shows the finance time as stored in the database, in the hh:mm a form written by
                // timeSetListener.
                String notifyTime = dbHelper.getFinanceTimePref();
                financeNotifyTime.setText(notifyTime);
            }
        } else {
            if (collectionCenterRole == 0) {
                if (financeManagerRole == 1) {
                    String notifyTime = dbHelper.getFinanceTimePref();
                    financeNotifyTime.setText(notifyTime);
                }else {
                    LinearLayout financeLayout = findViewById(R.id.FinanceLayout);
                    financeLayout.setVisibility(View.GONE);
                    if (isTablet) {
                        adminCard.setVisibility(View.GONE);
                    }
                }

            } else {
                LinearLayout financeLayout = findViewById(R.id.FinanceLayout);
                financeLayout.setVisibility(View.GONE);
                if (isTablet) {
                    adminCard.setVisibility(View.GONE);
                }
            }
        }


        // Exactly one tick image is shown, for 1 today, 2 yesterday, 8 last two days, 3 this week
        // and 4. Any other value leaves every image in its layout default.
        if (dashboardPref == 1) {
            todayImageView.setVisibility(View.VISIBLE);
            yesterdayImageView.setVisibility(View.GONE);
            last2DaysImageView.setVisibility(View.GONE);
            lastWeekImageView.setVisibility(View.GONE);
            customImageView.setVisibility(View.GONE);
        } else if (dashboardPref == 2) {
            todayImageView.setVisibility(View.GONE);
            yesterdayImageView.setVisibility(View.VISIBLE);
            last2DaysImageView.setVisibility(View.GONE);
            lastWeekImageView.setVisibility(View.GONE);
            customImageView.setVisibility(View.GONE);
        } else if (dashboardPref == 8) {
            todayImageView.setVisibility(View.GONE);
            yesterdayImageView.setVisibility(View.GONE);
            last2DaysImageView.setVisibility(View.VISIBLE);
            lastWeekImageView.setVisibility(View.GONE);
            customImageView.setVisibility(View.GONE);
        } else if (dashboardPref == 3) {
            todayImageView.setVisibility(View.GONE);
            yesterdayImageView.setVisibility(View.GONE);
            last2DaysImageView.setVisibility(View.GONE);
            lastWeekImageView.setVisibility(View.VISIBLE);
            customImageView.setVisibility(View.GONE);
        } else if (dashboardPref == 4) {
            todayImageView.setVisibility(View.GONE);
            yesterdayImageView.setVisibility(View.GONE);
            last2DaysImageView.setVisibility(View.GONE);
            lastWeekImageView.setVisibility(View.GONE);
            customImageView.setVisibility(View.VISIBLE);
        }


        // Each row gets its own listener class, but all of them receive the same five tick images
        // so one row can update the others.
        ll_prefToday.setOnClickListener(new SettingsImageSelector(this, todayImageView, yesterdayImageView, last2DaysImageView, lastWeekImageView, customImageView));
        ll_prefYesterday.setOnClickListener(new SettingsImageSelectorTwo(this, todayImageView, yesterdayImageView, last2DaysImageView, lastWeekImageView, customImageView));
        ll_prefLast2days.setOnClickListener(new TabSwitchListener(this, todayImageView, yesterdayImageView, last2DaysImageView, lastWeekImageView, customImageView));
        ll_prefLastWeek.setOnClickListener(new SettingsTabClickListener(this, todayImageView, yesterdayImageView, last2DaysImageView, lastWeekImageView, customImageView));
        // The custom row is always hidden, so its listener is never attached.
        ll_prefCustom.setVisibility(View.GONE);

        ll_prefFinance.setOnClickListener(new FinanceTimeClickListener(this));

    }

    /**
     * Static and takes the activity so code outside the activity can open the picker. The chosen
     * time goes to that activity's timeSetListener.
     */
    public static void showTimePicker(final SettingsActivity activity) {
        Calendar cal = Calendar.getInstance();

        // Opens in 24-hour mode, starting at the current hour and minute.
        activity.timePickerDialog = new TimePickerDialog(
                activity,
                R.style.DialogTheme,
                activity.timeSetListener,
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                true);

                activity.timePickerDialog.show();
    }

    /**
     * Turns a picked hour and minute into the next future moment at that time, saves it, updates
     * the label and schedules the alarm.
     */
    public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Calendar calendar = Calendar.getInstance();
            // The clone keeps "now" before the fields below move calendar to the picked time.
            Calendar calendar_current = (Calendar) calendar.clone();
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            // The second and millisecond are fixed at 1 instead of the current values. Picking the
            // current minute at 14:30:20 gives 14:30:01, which is not after now, so the alarm
            // moves to tomorrow.
            calendar.set(Calendar.SECOND, 1);
            calendar.set(Calendar.MILLISECOND, 1);

            // Year 0, January 1 only carries the hour and minute for formatting. For example,
            // 21:05 prints as 09:05 with the locale's PM marker.
            org.joda.time.DateTime pickedTime = new org.joda.time.DateTime(0, 1, 1, hourOfDay, minute);
            String time = org.joda.time.format.DateTimeFormat.forPattern("hh:mm a").print(pickedTime);
            // Example: at 14:30 a pick of 09:00 is earlier today, so one day is added and the
            // first alarm is tomorrow at 09:00. A pick of 16:00 stays today.
            if (calendar.compareTo(calendar_current) <= 0) {
                //Today Set time passed, count to tomorrow
                calendar.add(Calendar.DATE, 1);
            }

            //Update Finance Time in Preferences DB
            final String TABLE_PREFERENCES = "preferences";
            final String KEY_FINANCE_TIME_PREF = "FINANCE_TIME_PREF";

            final String KEY_PREFERENCE_NAME = "preferenceName";
            final String KEY_PREFERENCE_VALUE = "preferenceValue";

            SQLiteDatabase dbNotification = dbHelper.getWritableDatabase();

            // New value for one column
            ContentValues values = new ContentValues();
            values.put(KEY_PREFERENCE_VALUE, time);

            // Updates only the existing FINANCE_TIME_PREF row by parameter. If that row is
            // missing, nothing is written, and the label below still shows whatever
            // getFinanceTimePref returns.
            dbNotification.update(TABLE_PREFERENCES, values, KEY_PREFERENCE_NAME + " = ?", new String[]{KEY_FINANCE_TIME_PREF});

            // The label is re-read from the database rather than set from time, so it always shows
            // the stored value.
            String notifyTime = dbHelper.getFinanceTimePref();
            financeNotifyTime.setText(notifyTime);

            // Uses the adjusted calendar, so the first alarm is always in the future.
            SettingsActivity.this.registerFinanceAlarm(calendar);


            Toast.makeText(getApplicationContext(),
                    "You will receive Finance Notifications at "+time+" everyday",
                    Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Schedules a broadcast to CustomAlarm at the calendar time and then once a day.
     */
    public void registerFinanceAlarm(Calendar calendar) {
        AlarmManager alarmManager;
        PendingIntent pendingIntent;
        Intent alarmIntent = new Intent(getBaseContext(), CustomAlarm.class);
        // A fixed request code with FLAG_UPDATE_CURRENT gives the same PendingIntent on every
        // call, so a new time replaces the previous alarm instead of adding a second one.
        pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 192837, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // Both calls use the same PendingIntent, so the setRepeating call replaces the
                // one-shot alarm from set. The repeating schedule is the one that stays.
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                // The interval is 24 × 60 × 60 × 1000 = 86,400,000 ms, one day. From API 19
                // repeating alarms are inexact, so delivery can drift from the chosen minute.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                24 * 60 * 60 * 1000, pendingIntent);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/Home item is handled here, by acting as Back. Any other item goes to the
        // superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
