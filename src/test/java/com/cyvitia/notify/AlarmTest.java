/*
 * Tests the daily billing summary. Alarms that login or the time-picker screen schedule are
 * captured by the shadow AlarmManager. They are then delivered by hand, by instantiating the
 * receiver named in each alarm's intent. Each receiver is expected to fetch the day's total from
 * the server and post a notification. Bills are created first through
 * NotificationHistoryTest.dispatchedReport, which bills 80, so a summary is expected to end in
 * "Rs.80.0".
 */
package com.cyvitia.notify;

import static com.cyvitia.LoginSteps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvitia.AppTestBase;
import com.cyvitia.R;
import com.cyvitia.androidTime.AlarmReceiverP;
import com.cyvitia.androidTime.AndroidTimeP;
import com.cyvitia.androidTime.CustomAlarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import app.db.DatabaseHelper;

/** The daily billing summary: scheduled at login or at a time the user picks, built from the server's totals. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest extends AppTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowAlarmManager alarms() {
        // The shadow records every alarm that the app sets, so the test can read the trigger time,
        // the interval and the PendingIntent.
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The main line of the summary notification's own layout. */
    private static String summary(Notification n) {
        FrameLayout parent = new FrameLayout(app());
        return ((TextView) n.contentView.apply(app(), parent).findViewById(R.id.text)).getText().toString();
    }

    /** Delivers a scheduled alarm as the system does. */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // Reads the intent wrapped in the PendingIntent and calls the named receiver's onReceive
        // directly, with no broadcast. The receiver class needs a public no-argument constructor.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        Class<?> receiver = Class.forName(intent.getComponent().getClassName());
        ((android.content.BroadcastReceiver) receiver.newInstance()).onReceive(app(), intent);
    }

    @Test
    public void doctorLoginSchedulesTheEveningSummaryOfTheDaysBilling() throws Exception {
        NotificationHistoryTest.dispatchedReport("Ravi Patel");
        login("drmehta", "doctor123");
        // Logging in as a doctor schedules an alarm aimed at CustomAlarm for 20:01.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(CustomAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(1, at.get(Calendar.MINUTE));

        fire(alarm);
        waitUntil(() -> notifications().size() == 1);
        assertTrue(summary(notifications().get(0)), summary(notifications().get(0)).endsWith("Rs.80.0"));
        // A second summary counts the same bills again, not on top of the first.
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        fire(alarm);
        waitUntil(() -> notifications().size() == 1);
        assertTrue(summary(notifications().get(0)), summary(notifications().get(0)).endsWith("Rs.80.0"));
    }

    @Test
    public void theSummariesGiveTheSizeOfTheChangeBesideItsDirection() {
        // Both receivers keep their totals and their text in static fields, so the test sets the
        // inputs and reads the output without firing an alarm.
        CustomAlarm.dataStore = new DatabaseHelper(app());
        CustomAlarm.currentTotal = 600;
        CustomAlarm.previousTotal = 1000;
        CustomAlarm.updateSummaryText(0);
        // 600 against 1000 is a change of 400, which is 40.0% of the previous total, and it reads
        // as "less".
        assertEquals("40.0% less than yesterday", CustomAlarm.subText);
        AlarmReceiverP.currentTotal = 1500;
        AlarmReceiverP.previousTotal = 1000;
        AlarmReceiverP.buildComparisonText(0);
        // 1500 against 1000 is a rise of 500, which is 50.0%, and it is shown with an up arrow.
        assertEquals("50.0% \u2191 than yesterday", AlarmReceiverP.comparisonText);
    }

    @Test
    public void offlineTheAlarmAsksToConnect() throws Exception {
        login("drmehta", "doctor123");
        // No active network makes the receiver post the connect prompt instead of fetching totals.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fire(alarms().getNextScheduledAlarm());
        // The expected text ends in a space, and that space is part of the match.
        assertEquals("Please connect internet to view Today's Billing Status ",
                notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aPickedTimeSchedulesTheDailyReminder() throws Exception {
        NotificationHistoryTest.dispatchedReport("Ravi Patel");
        login("drmehta", "doctor123");
        AndroidTimeP screen = Robolectric.buildActivity(AndroidTimeP.class).setup().get();
        screen.findViewById(R.id.startSetDialog).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming 7:30 in the picker updates the screen's prompt.
        assertTrue(((TextView) screen.findViewById(R.id.alarmprompt)).getText().toString().contains("Alarm is set@ 7:30"));

        // Login also schedules the CustomAlarm, so the alarms are filtered by receiver class. If
        // more than one matches, the last one wins.
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(AlarmReceiverP.class.getName())) alarm = a;
        }
        // The picked time repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        fire(alarm);
        waitUntil(() -> notifications().size() == 1);
        assertTrue(notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("Rs.80.0"));
    }
}
