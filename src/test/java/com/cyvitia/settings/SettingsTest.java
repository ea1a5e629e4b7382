/*
 * Drives the settings screen under Robolectric. Each test logs a user in through the shared login
 * steps, opens settings from the dashboard's drawer, then clicks rows, dialogs and the screens
 * they start. It checks what lands in the app's shared preferences, its local database, the
 * server's store, toasts, and the activities and services started or stopped. The helpers below
 * keep that path in one place. Tests use the base class's follow to pick up the activity a click
 * started, and waitUntil and idle to let background work and posted tasks finish. Server answers
 * are shaped through server.store before a click, for example by clearing its sessions.
 */
package com.cyvitia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cyvitia.LoginSteps.loginToDashboard;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.cyvitia.AppTestBase;
import com.cyvitia.BluetoothPrinterConnection;
import com.cyvitia.FeedbackActivity;
import com.cyvitia.LoginActivity;
import com.cyvitia.R;
import com.cyvitia.Settings;
import com.cyvitia.SettingsActivity;
import com.cyvitia.Services.BluetoothConnService;
import com.cyvitia.androidTime.CustomAlarm;
import com.cyvitia.daily_insight.Daily_Insight_Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.db.DatabaseHelper;
import app.util.AppUtils;

/** The settings screen, reached from the dashboard's drawer, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /**
     * The Robolectric application context, shared by the preference, connectivity and alarm
     * helpers so they all reach the same system services the screens use.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the same private preferences file the screens write to, so a test can read back what a
     * click stored.
     */
    private static SharedPreferences prefs() {
        return app().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each test reaches settings the way a user does: log in, open the drawer's settings row, then
     * take the activity that click started; the user decides which rows the screen shows.
     */
    private static Settings settings(String user, String password) throws Exception {
        Activity dashboard = loginToDashboard(user, password);
        dashboard.findViewById(R.id.titleSettings).performClick();
        return follow(dashboard);
    }

    /**
     * Only VISIBLE counts as shown, so a view set to INVISIBLE or GONE reads as false.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Clearing the active network info makes any connectivity check the app runs find no network;
     * tests call it after the screen is open so the login itself still goes online.
     */
    private static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void defaultStartScreenBecomesDailyInsight() throws Exception {
        // Picking daily insight in the start-screen dialog must store the choice, close the dialog
        // and open that screen at once.
        Settings settings = settings("admin", "admin123");
        settings.findViewById(R.id.SelectPref).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.imgWaitingList).getVisibility());
        dialog.findViewById(R.id.layoutDailyInsight).performClick();
        // The read's default of 1 differs from the expected 2, so the assert passes only if the
        // click wrote the value.
        assertEquals(2, prefs().getInt("defaultPref", 1));
        assertFalse(dialog.isShowing());
        assertEquals(Daily_Insight_Activity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The crop dialog both saves the pick and marks it again on reopening, so the saved value must
     * round-trip through preferences.
     */
    @Test
    public void cropOptionIsStoredAndShownWhenTheDialogOpensAgain() throws Exception {
        Settings settings = settings("admin", "admin123");
        settings.findViewById(R.id.changeCropPref).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Select Crop Preference", ((TextView) dialog.findViewById(R.id.txtHeader)).getText().toString());
        dialog.findViewById(R.id.layoutWaitingList).performClick();
        // The default of 1 makes a stored 0 distinguishable from a missing key.
        assertEquals(0, prefs().getInt("defaultCropPref", 1));
        assertEquals("Crop preference saved successfully.", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.changeCropPref).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // The reopened dialog is a new instance, so its ticks come from the stored preference, not
        // from the first dialog's state.
        assertEquals(View.VISIBLE, again.findViewById(R.id.imgWaitingList).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.imgInsight).getVisibility());
    }

    @Test
    public void pdfPreferenceKeepsOneChoiceAndAskMeClearsBoth() throws Exception {
        Settings settings = settings("admin", "admin123");
        settings.findViewById(R.id.changePDFPref).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox with = dialog.findViewById(R.id.chkBoxWithHeader);
        CheckBox without = dialog.findViewById(R.id.chkBoxWithoutHeader);
        // With no PDF preference stored yet, neither box starts checked.
        assertFalse(with.isChecked() || without.isChecked());

        dialog.findViewById(R.id.layoutWithHeader).performClick();
        // Clicking the second row after the first must leave only the second checked: the two
        // boxes act as one choice.
        dialog.findViewById(R.id.layoutWithoutHeader).performClick();
        assertTrue(without.isChecked());
        assertFalse(with.isChecked());
        dialog.findViewById(R.id.layoutDownload).performClick();
        // Default 2 versus expected 0 proves the download button wrote the without-header choice.
        assertEquals(0, prefs().getInt("pdfPref", 2));
        assertEquals("Preference saved successfully.", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.changePDFPref).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) again.findViewById(R.id.chkBoxWithoutHeader)).isChecked());
        // The ask-me box clears the header choice in the same dialog before anything is saved.
        again.findViewById(R.id.checkBoxDefaultPref).performClick();
        assertFalse(((CheckBox) again.findViewById(R.id.chkBoxWithoutHeader)).isChecked());
        again.findViewById(R.id.layoutDownload).performClick();
        // Default 0 here proves the ask-me save wrote 2, overwriting the 0 from the first save.
        assertEquals(2, prefs().getInt("pdfPref", 0));
    }

    @Test
    public void reportSettingsAreReplacedByTheServersOwn() throws Exception {
        Settings settings = settings("admin", "admin123");
        DatabaseHelper db = new DatabaseHelper(settings);
        // A local row with setting id 9 for lab 1 that the server does not have; after a sync it
        // must be gone, showing the table is replaced rather than merged.
        db.getWritableDatabase().execSQL("INSERT INTO reportSettings (reportSettingId, reportSettingLabId, maxApprovals, minApprovals) VALUES (9, 1, 5, 5)");
        // The server's copy of setting 2 now says 4, so finding 4 locally after the sync proves
        // the server's rows were written.
        server.store.find("reportSettings", "id", 2).put("maxApprovals", 4);

        settings.findViewById(R.id.layoutSyncReportSettings).performClick();
        waitUntil(() -> !settings.progressDialog.isShowing());
        // Both the changed row and an untouched server row must be present after the sync; lab 2
        // has no settings, and row 9 from the insert reads as 0.
        assertEquals(4, db.getMaxApprovals(2, 1));
        assertEquals(1, db.getMinApprovals(1, 1));
        assertFalse(db.reportSettingsExistForLab(2));
        assertEquals(0, db.getMaxApprovals(9, 1));

        // a sync the server refuses keeps the stored settings
        server.store.sessions.clear();
        settings.findViewById(R.id.layoutSyncReportSettings).performClick();
        waitUntil(() -> !settings.progressDialog.isShowing());
        // The value 4 from the first sync must still be there after the refused one.
        assertEquals(4, db.getMaxApprovals(2, 1));
    }

    @Test
    public void aUserOfSeveralCentresGetsTheSettingsOfEach() throws Exception {
        // This user belongs to more than one centre, so one sync click must fetch the settings of
        // each.
        Settings settings = settings("multi", "multi123");
        DatabaseHelper db = new DatabaseHelper(settings);
        settings.findViewById(R.id.layoutSyncReportSettings).performClick();
        // One request a centre, each with that centre's token; the rows keep the centre's id.
        waitUntil(() -> db.getMaxApprovals(1, 1) == 2 && db.getMaxApprovals(3, 2) == 1);
        // The lookup with centre id 2 for setting 1 reads 0, so rows are not copied across
        // centres.
        assertEquals(0, db.getMaxApprovals(1, 2));
        // one dialog for the whole sync, closed once every centre has answered
        waitUntil(() -> !settings.progressDialog.isShowing());
        // Runs any posted work left after the progress dialog closes, so no later dialog can still
        // appear before the check.
        idle();
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown.isShowing());
    }

    @Test
    public void dashboardPreferencesStoreThePeriodAndTheNotifications() throws Exception {
        Settings settings = settings("admin", "admin123");
        settings.findViewById(R.id.dashboardPreference).performClick();
        // The dashboard-preference row starts the preferences screen; its database helper reads
        // the same local database the clicks write.
        SettingsActivity prefsScreen = follow(settings);
        DatabaseHelper db = new DatabaseHelper(prefsScreen);

        // the periods are stored as the dashboard's range rows read them
        prefsScreen.findViewById(R.id.ll_prefYesterday).performClick();
        // Each period row stores its own number and moves the tick: yesterday stores 2, last two
        // days stores 8, today stores 1.
        assertEquals(2, db.getDashboardPref());
        assertTrue(shown(prefsScreen, R.id.imgViewYesterday));
        assertFalse(shown(prefsScreen, R.id.imgViewToday));
        prefsScreen.findViewById(R.id.ll_prefLast2days).performClick();
        assertEquals(8, db.getDashboardPref());
        prefsScreen.findViewById(R.id.ll_prefToday).performClick();
        assertEquals(1, db.getDashboardPref());

        prefsScreen.findViewById(R.id.pushNotifications).performClick();
        // The box starts checked; one click turns notifications off, shows the alert view and
        // stores "0" as text in the preferences table.
        assertFalse(((CheckBox) prefsScreen.findViewById(R.id.pushNotifications)).isChecked());
        assertTrue(shown(prefsScreen, R.id.alert));
        assertEquals("0", value(db, "PUSH_NOTIFICATION_PREF"));
        // A lab user has no pending-reports choice.
        assertFalse(shown(prefsScreen, R.id.checkPendingReports));
    }

    @Test
    public void theFinanceNotificationTimeIsStoredAndScheduledDaily() throws Exception {
        Settings settings = settings("admin", "admin123");
        settings.findViewById(R.id.dashboardPreference).performClick();
        SettingsActivity prefsScreen = follow(settings);
        // Before any pick the finance time reads 20:00 in 24-hour form; a pick is shown and stored
        // in 12-hour form with AM or PM.
        assertEquals("20:00", ((TextView) prefsScreen.findViewById(R.id.txtView_FinanceNotifyTime)).getText().toString());
        prefsScreen.findViewById(R.id.ll_prefFinance).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting the picker's time and pressing its positive button delivers 7:30 to the screen's
        // time-set listener.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("07:30 AM", ((TextView) prefsScreen.findViewById(R.id.txtView_FinanceNotifyTime)).getText().toString());
        assertEquals("07:30 AM", new DatabaseHelper(prefsScreen).getFinanceTimePref());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm daily = null;
        // Of all scheduled alarms, the last one with a one-day interval is kept; its pending
        // intent must target the alarm receiver.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.interval == AlarmManager.INTERVAL_DAY) daily = a;
        }
        assertEquals(CustomAlarm.class.getName(), shadowOf(daily.operation).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Reads one value from the app's own preferences table by name; it reads the first matching
     * row, so the caller expects that name to be stored.
     */
    private static String value(DatabaseHelper db, String name) {
        android.database.Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT preferenceValue FROM preferences WHERE preferenceName = ?", new String[]{name});
        c.moveToFirst();
        String v = c.getString(0);
        c.close();
        return v;
    }

    @Test
    public void aDoctorSeesTheProfileRowAndNoAdministration() throws Exception {
        // A doctor's settings show the doctor's admin section and the profile row, while the lab
        // admin section and printer row stay hidden.
        Settings doctor = settings("drmehta", "doctor123");
        assertFalse(shown(doctor, R.id.layoutAdmin));
        assertTrue(shown(doctor, R.id.layoutAdminDoc));
        assertTrue(shown(doctor, R.id.UpdateProfile));
        assertFalse(shown(doctor, R.id.bluetoothconnect));
    }

    @Test
    public void barcodeScanningIsSwitchedFromTheRowOrTheSwitch() throws Exception {
        Settings settings = settings("admin", "admin123");
        Switch scan = settings.findViewById(R.id.enableBarcodeScanSwitch);
        // Clicking the row flips the switch and stores 1; clicking the switch itself stores 0, so
        // both controls drive the same preference.
        settings.findViewById(R.id.enableBarcodeScan).performClick();
        assertTrue(scan.isChecked());
        assertEquals(1, prefs().getInt("enableBarcodeScan", 0));
        scan.performClick();
        // The default of 1 means only a written 0 passes.
        assertEquals(0, prefs().getInt("enableBarcodeScan", 1));
    }

    @Test
    public void printerSettingsOpenFromTheSettings() throws Exception {
        Settings settings = settings("admin", "admin123");
        settings.findViewById(R.id.bluetoothconnect).performClick();
        assertTrue(follow(settings) instanceof BluetoothPrinterConnection);
    }

    @Test
    public void offlineTheRowsOnlySayTheAppIsOffline() throws Exception {
        Settings settings = settings("admin", "admin123");
        // Going offline after the screen is open; each of the three rows must then only toast and
        // start nothing.
        offline();
        settings.findViewById(R.id.dashboardPreference).performClick();
        settings.findViewById(R.id.bluetoothconnect).performClick();
        settings.findViewById(R.id.Feedback).performClick();
        assertEquals("You are offline", ShadowToast.getTextOfLatestToast());
        // No activity was started by any of the three clicks.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void logOutEndsTheSessionStopsThePrinterServiceAndOpensLogin() throws Exception {
        Settings settings = settings("admin", "admin123");
        settings.findViewById(R.id.LogOut).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button of the confirmation dialog carries out the logout; idle lets its
        // posted work run.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The logged-in user's stored row is removed, the printer connection service is stopped,
        // and login opens while settings finishes.
        assertNull(new DatabaseHelper(settings).getDeveloper(1));
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(BluetoothConnService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(follow(settings) instanceof LoginActivity);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void feedbackIsSentToTheServer() throws Exception {
        Settings settings = settings("drmehta", "doctor123");
        settings.findViewById(R.id.Feedback).performClick();
        FeedbackActivity feedback = follow(settings);
        EditText text = feedback.findViewById(R.id.editTextLivehealthFeedback);

        // An empty message is refused with a toast before any request.
        feedback.findViewById(R.id.buttonSubmitLivehealthFeedback).performClick();
        assertEquals("Enter Feedback", ShadowToast.getTextOfLatestToast());

        text.setText("Reports load quickly.");
        feedback.findViewById(R.id.buttonSubmitLivehealthFeedback).performClick();
        waitUntil(() -> "Feedback Submitted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After the server accepts, the text box is emptied and exactly one feedback entry holds
        // the message with a subject starting "Feedback from ".
        assertEquals("", text.getText().toString());
        List<JSONObject> sent = server.store.list("feedback");
        assertEquals(1, sent.size());
        assertEquals("Reports load quickly.", sent.get(0).getString("message"));
        assertTrue(sent.get(0).getString("subject").startsWith("Feedback from "));
    }

    @Test
    public void feedbackFromALabUserIsSentUnderTheUsersName() throws Exception {
        Settings settings = settings("admin", "admin123");
        settings.findViewById(R.id.Feedback).performClick();
        FeedbackActivity feedback = follow(settings);
        ((EditText) feedback.findViewById(R.id.editTextLivehealthFeedback)).setText("Please add a dark theme.");
        feedback.findViewById(R.id.buttonSubmitLivehealthFeedback).performClick();
        waitUntil(() -> "Feedback Submitted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // For a lab user the subject is built from the logged-in user's display name.
        assertEquals("Feedback from Asha Rao", server.store.list("feedback").get(0).getString("subject"));
    }

    @Test
    public void feedbackWithAnEndedSessionAsksToTryAgain() throws Exception {
        Settings settings = settings("drmehta", "doctor123");
        settings.findViewById(R.id.Feedback).performClick();
        FeedbackActivity feedback = follow(settings);
        // Clearing the server's sessions makes the next request fail; the app must show its retry
        // toast and the server must store nothing.
        server.store.sessions.clear();
        ((EditText) feedback.findViewById(R.id.editTextLivehealthFeedback)).setText("Hello");
        feedback.findViewById(R.id.buttonSubmitLivehealthFeedback).performClick();
        waitUntil(() -> "Something is wrong. Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store.list("feedback").isEmpty());
    }
}
