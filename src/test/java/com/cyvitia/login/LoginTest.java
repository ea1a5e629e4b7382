/*
 * Robolectric tests of login, its form checks, the offline case, password reset and the small
 * controls of the login screen, all run against the test server. A successful login lands on
 * SyncDataActivity, which stores the session and lab data on the device and then moves on. The
 * tests read that data back through DatabaseHelper and the preferences. They also count server
 * requests to show that bad input is never sent.
 */
package com.cyvitia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvitia.AppTestBase;
import static com.cyvitia.LoginSteps.login;
import static com.cyvitia.LoginSteps.loginToDashboard;
import com.cyvitia.ContactUsActivity;
import com.cyvitia.ForgotPassword.ForgotPasswordFirstStep;
import com.cyvitia.HomeCollection.AssignedHC;
import com.cyvitia.LoginActivity;
import com.cyvitia.R;
import com.cyvitia.SyncDataActivity;
import com.cyvitia.dashboard;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.DatabaseHelper;
import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void labUserLogsInSyncsAndReachesTheDashboard() throws Exception {
        Activity sync = login("admin", "admin123");
        assertTrue(sync instanceof SyncDataActivity);
        DatabaseHelper db = new DatabaseHelper(sync);
        // The token is saved in developer row 1, and the server's store maps it back to its user,
        // here Asha Rao.
        String token = db.getDeveloper(1).token;
        assertEquals("Asha Rao", server.store.user(token).optString("name"));
        // The default of -1 tells an unset flag apart from a stored 0.
        assertEquals(0, prefs().getInt("isDoctor", -1));
        assertEquals(1, prefs().getInt("isAdmin", -1));

        Activity next = loginToDashboardFrom(sync);
        assertTrue(next instanceof dashboard);
        // loadLabData set to 1 and saved billing test names show that the sync brought lab data
        // onto the device.
        assertEquals(1, prefs().getInt("loadLabData", 0));
        assertTrue(db.getBillingTestNames(1).length > 0);
        assertNotNull(next.findViewById(R.id.drawer_layout));
    }

    private static Activity loginToDashboardFrom(Activity sync) throws Exception {
        // The sync screen starts the next activity only after its work is done, so the wait keeps
        // follow from running too early.
        waitUntil(() -> shadowOf(sync).peekNextStartedActivity() != null);
        return follow(sync);
    }

    @Test
    public void doctorLoginStoresTheDoctorAndItsLabs() throws Exception {
        Activity sync = login("drmehta", "doctor123");
        assertTrue(sync instanceof SyncDataActivity);
        DatabaseHelper db = new DatabaseHelper(sync);
        assertEquals(1, prefs().getInt("isDoctor", -1));
        assertEquals(1, db.getDoctor().id);
        // A doctor login stores the doctor and the two labs it belongs to.
        assertEquals(2, db.getMultipleLabs().size());
    }

    @Test
    public void collectingPersonGoesToAssignedHomeCollections() throws Exception {
        assertTrue(login("ravi", "collect123") instanceof AssignedHC);
    }

    @Test
    public void formErrorsAndServerRefusalShow() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = login.findViewById(R.id.etuname);
        EditText pass = login.findViewById(R.id.etpass);
        View button = login.findViewById(R.id.buttonLoginOnSplashEndScreen);

        button.performClick();
        // Both empty fields get their own error. String.valueOf turns a missing error into text
        // that fails the comparison.
        assertEquals("Enter username or phone number", String.valueOf(user.getError()));
        assertEquals("Enter Password", String.valueOf(pass.getError()));

        user.setText("98765");
        pass.setText("x");
        button.performClick();
        // An all-digit username is treated as a phone number, and 98765 fails the number check, so
        // no login request is sent.
        assertEquals("Enter valid number", String.valueOf(user.getError()));
        assertTrue(server.requests("androidDoctorLogin/").isEmpty());

        user.setText("admin");
        pass.setText("wrong");
        button.performClick();
        TextView banner = login.findViewById(R.id.txtViewNoInternetConnection);
        // A refused login shows its message in the banner and starts no activity.
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("Incorrect Username/Password", banner.getText().toString());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void offlineLoginSaysSo() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the login reports it in the banner and sends no request.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((EditText) login.findViewById(R.id.etuname)).setText("admin");
        ((EditText) login.findViewById(R.id.etpass)).setText("admin123");
        login.findViewById(R.id.buttonLoginOnSplashEndScreen).performClick();
        assertEquals("No Internet Connection",
                ((TextView) login.findViewById(R.id.txtViewNoInternetConnection)).getText().toString());
        assertTrue(server.requests("androidDoctorLogin/").isEmpty());
    }

    @Test
    public void forgottenPasswordIsResetWithTheOtp() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtForgotPassword).performClick();
        ForgotPasswordFirstStep forgot = follow(login);
        ((EditText) forgot.findViewById(R.id.etForgotUsername)).setText("admin");
        forgot.findViewById(R.id.btnSendOtp).performClick();
        View reset = forgot.findViewById(R.id.layoutResetPassword);
        waitUntil(() -> reset.getVisibility() == View.VISIBLE);

        JSONObject otp = server.store.find("otps", "username", "admin");
        ((EditText) forgot.findViewById(R.id.etOtp)).setText("000000".equals(otp.getString("otp")) ? "111111" : "000000");
        ((EditText) forgot.findViewById(R.id.etNewPassword)).setText("fresh456");
        ((EditText) forgot.findViewById(R.id.etConfirmPassword)).setText("fresh456");
        forgot.findViewById(R.id.btnSetPassword).performClick();
        // The wrong OTP still reaches the server once, and idle lets the reply be handled before
        // checking that the screen stayed open.
        waitUntil(() -> server.requests("mobileSetNewPassword/").size() == 1);
        idle();
        assertTrue("a wrong OTP changes nothing", !forgot.isFinishing());

        ((EditText) forgot.findViewById(R.id.etOtp)).setText(otp.getString("otp"));
        // With the stored OTP the reset succeeds and the screen finishes. The new password then
        // logs in.
        forgot.findViewById(R.id.btnSetPassword).performClick();
        waitUntil(forgot::isFinishing);
        assertTrue(login("admin", "fresh456") instanceof SyncDataActivity);
    }

    @Test
    public void passwordToggleAndContactLink() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText pass = login.findViewById(R.id.etpass);
        login.findViewById(R.id.imgShowPass).performClick();
        // The first tap shows the password as plain text, and the second tap switches back to
        // another input type.
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, pass.getInputType());
        login.findViewById(R.id.imgShowPass).performClick();
        assertTrue(pass.getInputType() != android.text.InputType.TYPE_CLASS_TEXT);
        login.findViewById(R.id.textViewContactUs).performClick();
        assertTrue(follow(login) instanceof ContactUsActivity);
    }
}
