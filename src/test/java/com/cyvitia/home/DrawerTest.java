/*
 * Robolectric tests that click rows of the phone drawer and check which activity each row starts,
 * read from Robolectric's record of started intents. A doctor login is used for the row that dials
 * the lab. Other tests cover logout, which asks first and then removes the stored developer
 * record, and the invite-doctor dialog, checking its field validation and the invites the server
 * stores or refuses.
 */
package com.cyvitia.home;

import static com.cyvitia.LoginSteps.loginToDashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvitia.App_Intro.CentreUpdateInfo;
import com.cyvitia.AppTestBase;
import com.cyvitia.DrawerOptionActivities.AccessionActivity;
import com.cyvitia.DrawerOptionActivities.Appointments;
import com.cyvitia.DrawerOptionActivities.CentreDetailActivity;
import com.cyvitia.DrawerOptionActivities.CentreFeedActivity;
import com.cyvitia.DrawerOptionActivities.Finance_new_activity;
import com.cyvitia.DrawerOptionActivities.HistoryActivity;
import com.cyvitia.DrawerOptionActivities.RegistrationNew;
import com.cyvitia.HomeCollection.HomeCollections;
import com.cyvitia.LoginActivity;
import com.cyvitia.R;
import com.cyvitia.Settings;
import com.cyvitia.daily_insight.Daily_Insight_Activity;
import com.cyvitia.dashboard;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.db.DatabaseHelper;

/** The drawer of the phone screens: each row opens its screen, logout, and the doctor invite. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTestBase {

    /**
     * Clicks a row and returns the class named by the next started intent. getNextStartedActivity
     * removes that intent from the record, so back-to-back calls each see only their own row's.
     * Throws if the click started nothing, and Class.forName throws if the named class cannot be
     * loaded.
     */
    private static Class<?> opened(Activity from, int row) throws Exception {
        from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("row opened nothing");
        return Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void eachRowOfALabAdminOpensItsScreen() throws Exception {
        Activity d = loginToDashboard("admin", "admin123");
        // The waiting-list row starts the dashboard again rather than staying put.
        assertEquals(dashboard.class, opened(d, R.id.titleWaitingList));
        assertEquals(Daily_Insight_Activity.class, opened(d, R.id.layoutDailyInsight));
        assertEquals(RegistrationNew.class, opened(d, R.id.Registration));
        assertEquals(HistoryActivity.class, opened(d, R.id.history));
        assertEquals(Finance_new_activity.class, opened(d, R.id.titleFinance));
        assertEquals(AccessionActivity.class, opened(d, R.id.layoutAccession));
        assertEquals(Appointments.class, opened(d, R.id.Appointment));
        assertEquals(HomeCollections.class, opened(d, R.id.homeCollection));
        assertEquals(CentreDetailActivity.class, opened(d, R.id.CentreDetails));
        assertEquals(Settings.class, opened(d, R.id.titleSettings));
        // the centre feed shows its intro the first time, the feed itself afterwards
        assertEquals(CentreUpdateInfo.class, opened(d, R.id.CentreUpdates));
        assertEquals(CentreFeedActivity.class, opened(d, R.id.CentreUpdates));
        // calling the lab is a doctor's row
        assertEquals(View.GONE, d.findViewById(R.id.Call).getVisibility());
    }

    @Test
    public void aDoctorCallsTheLabFromTheNumbersItStores() throws Exception {
        // A doctor account also reaches daily insight, and it has the call row that an admin does
        // not.
        Activity d = loginToDashboard("drmehta", "doctor123");
        assertEquals(Daily_Insight_Activity.class, opened(d, R.id.layoutDailyInsight));
        d.findViewById(R.id.Call).performClick();
        Dialog numbers = ShadowDialog.getLatestDialog();
        ViewGroup rows = numbers.findViewById(R.id.parentPhoneLayoutLab);
        // The last row of the numbers dialog is taken; the test expects the lab's stored number
        // there.
        View number = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("9800000001", ((TextView) number.findViewById(R.id.txtLabDocNumbers)).getText().toString());
        number.performClick();
        // Tapping a number starts an ACTION_VIEW intent with a tel: URI built from that number.
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:9800000001", dial.getData().toString());
    }

    @Test
    public void logoutAsksThenEndsTheSessionAndOpensLogin() throws Exception {
        Activity d = loginToDashboard("admin", "admin123");
        d.findViewById(R.id.layoutLogout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button keeps the session, so developer record 1 is still stored.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, new DatabaseHelper(d).getDeveloper(1).developerId);

        d.findViewById(R.id.layoutLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button deletes the developer record, so getDeveloper now returns null.
        assertNull(new DatabaseHelper(d).getDeveloper(1));
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The dashboard finishes after starting the login screen.
        assertEquals(true, d.isFinishing());
    }

    /**
     * Fills the phone, email and name fields and taps invite. It returns the dialog so the caller
     * can read field errors or cancel it.
     */
    private static Dialog invite(Activity d, String phone, String email, String name) {
        d.findViewById(R.id.InviteDoctor).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextDocNumber)).setText(phone);
        ((EditText) dialog.findViewById(R.id.editTextDocEmail)).setText(email);
        ((EditText) dialog.findViewById(R.id.editTextdrName)).setText(name);
        dialog.findViewById(R.id.btnInvite).performClick();
        return dialog;
    }

    @Test
    public void inviteDoctorSendsTheInviteAndRefusesAKnownPerson() throws Exception {
        Activity d = loginToDashboard("admin", "admin123");
        // A five-digit phone number is refused with an error on the phone field, before any
        // request is sent.
        Dialog bad = invite(d, "12345", "", "Dr. Kale");
        assertEquals("Enter valid phone number", ((EditText) bad.findViewById(R.id.editTextDocNumber)).getError().toString());
        // Cancelling closes this dialog, so the next invite call gets a freshly shown dialog from
        // getLatestDialog.
        bad.findViewById(R.id.btnCancel).performClick();

        invite(d, "9811122233", "kale@clinic.example", "Dr. Kale");
        waitUntil(() -> "Invite sent successfully".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The server keeps the invite under invites, where it can be looked up by contact number
        // with the name and email sent.
        JSONObject stored = server.store.find("invites", "contactNo", "9811122233");
        assertEquals("Dr. Kale", stored.getString("name"));
        assertEquals("kale@clinic.example", stored.getString("email"));

        // the seed doctor's phone number is known already
        invite(d, "9800000020", "", "Dr. Mehta");
        // The refused invite is not stored, so exactly one invite remains.
        waitUntil(() -> "User already exist!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, server.store.list("invites").size());
    }
}
