/*
 * Walks the sign-up of a new centre under Robolectric, from the launcher through the welcome
 * screen, key details, OTP check, other details, doctor details and plan choice, to the admin's
 * first login. Helpers prepare device state the screens read: the network country, GPS, map picks,
 * times from the time picker and the welcome flag in shared preferences. Each step's screen is
 * taken with the base class's follow, and requests are awaited with waitUntil before checking the
 * server's store. The key details screen starts a slide timer, so every such screen a test creates
 * is recorded in a static list and its timer cancelled after the test. Some tests build a single
 * step's activity directly to check its validation alone.
 */
package com.cyvitia.signup;

import static com.cyvitia.LoginSteps.loginToDashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.cyvitia.AppTestBase;
import com.cyvitia.GetLivehealth.Otp_Verification;
import com.cyvitia.GetLivehealth.SignUp_Doctor_Details;
import com.cyvitia.GetLivehealth.SignUp_Key_Details;
import com.cyvitia.GetLivehealth.SignUp_Other_details;
import com.cyvitia.GetLivehealth.SignUp_plan_activity;
import com.cyvitia.GetLivehealth.WelcomeActivity;
import com.cyvitia.IntroductionActivity;
import com.cyvitia.LoginActivity;
import com.cyvitia.R;
import com.cyvitia.dashboard;

import com.google.android.gms.location.places.internal.PlaceEntity;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.db.DatabaseHelper;
import app.signup.ui.IntroFragment;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/** Sign-up of a new centre, from the welcome screen to the first login of its admin. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppTestBase {

    /**
     * The same private preferences file the sign-up screens write, such as the welcome flag, other
     * details and lab email.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Sets an edit field's text directly, without key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads the error set on an edit field, or null when the screen set none.
     */
    private static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    /**
     * The other-details spinner's listener selects its own item again. A device ignores that;
     * Robolectric's default spinner calls the listener again, without end, unless told to select
     * as a device does.
     */
    @Before
    public void spinnersSelectAsOnADevice() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** The key details screen's slide timer runs until its pager is touched; it must not outlive the test. */
    private static final List<SignUp_Key_Details> keyScreens = new ArrayList<>();

    /**
     * Cancels the slide timer of every key details screen the test made and empties the static
     * list, so timers do not run on into later tests and the list starts empty each time.
     */
    @After
    public void spinnersBackToDefaultAndSlidesStopped() {
        for (SignUp_Key_Details keys : keyScreens) keys.autoSlideTimer.cancel();
        keyScreens.clear();
    }

    @Before
    public void phoneOnAnIndianNetwork() {
        // With the network country set to "in", the key details screen starts with +91 as its
        // country code.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkCountryIso("in");
    }

    /** The launcher opens the welcome screen (welcomeFlag 1, nobody logged in), which leads to sign-up. */
    private static SignUp_Key_Details keyDetails() throws Exception {
        // commit writes synchronously, so the launcher sees the flag when it is created just
        // below.
        prefs().edit().putInt("welcomeFlag", 1).commit();
        Activity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        // Gives the launcher two seconds of scheduler time so it can move on to the welcome screen
        // before follow looks for it.
        idleFor(2000);
        WelcomeActivity welcome = follow(intro);
        welcome.findViewById(R.id.btnSignUpCentre).performClick();
        SignUp_Key_Details keys = follow(welcome);
        // Recorded so the after-test hook can cancel this screen's slide timer.
        keyScreens.add(keys);
        return keys;
    }

    /**
     * Fills the three fields the proceed button checks first; only the contact varies, so tests
     * can probe number validation.
     */
    private static void fillKeyDetails(SignUp_Key_Details keys, String contact) {
        type(keys, R.id.editTextCentreName, "Sunrise Labs");
        type(keys, R.id.editTextCentreAddress, "4 Park Street, Kolkata");
        type(keys, R.id.editTextAdminContact, contact);
    }

    /** The centre picked on the map (the places picker stand-in) gives the address and its city. */
    private static void pickOnMap(SignUp_Key_Details keys) {
        // The picked place's address and coordinates are what the screen must copy into its
        // fields.
        PlacePicker.setPickedPlace(new PlaceEntity("Shop 4, Park Street, Kolkata, West Bengal 700016, India", new LatLng(22.55, 88.35)));
        keys.findViewById(R.id.btnShowMap).performClick();
        Intent picker = shadowOf(keys).getNextStartedActivity();
        // Hands the picker's intent back as the result data with RESULT_OK, as the picker would on
        // a confirmed pick.
        shadowOf(keys).receiveResult(picker, Activity.RESULT_OK, picker);
        // The screen keeps the city with a leading space; the server's copy checked later reads
        // plain Kolkata.
        assertEquals(" Kolkata", keys.cityName);
        assertEquals("22.55,88.35", ((TextView) keys.findViewById(R.id.txtLablocation)).getText().toString());
    }

    private static void gps(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The map button checks the GPS provider, so tests set it on or off first.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * Opens the time picker from the given button, sets the time and confirms it, delivering hour
     * and minute to the screen's listener.
     */
    private static void pickTime(int buttonId, Activity a, int hour, int minute) {
        a.findViewById(buttonId).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aNewCentreSignsUpAndItsAdminLogsIn() throws Exception {
        SignUp_Key_Details keys = keyDetails();
        gps(true);
        pickOnMap(keys);
        // The map pick overwrites the address field with the place's address.
        assertEquals("Shop 4, Park Street, Kolkata, West Bengal 700016, India",
                ((EditText) keys.findViewById(R.id.editTextCentreAddress)).getText().toString());
        type(keys, R.id.editTextCentreName, "Sunrise Labs");
        type(keys, R.id.editTextAdminContact, "9876543210");
        keys.findViewById(R.id.btnProceed).performClick();
        // The proceed click sends a request; the OTP screen starts only when the server answers.
        waitUntil(() -> shadowOf(keys).peekNextStartedActivity() != null);
        Otp_Verification otp = follow(keys);
        // The demo request the server stored is found by the id the OTP screen holds; it carries
        // the country code from the network and the map's city and coordinates.
        JSONObject demo = server.store.find("demoRequests", "demoId", otp.demoId);
        assertEquals("Sunrise Labs", demo.getString("centreName"));
        assertEquals("91", demo.getString("countryCode"));
        assertEquals("Kolkata", demo.getString("city"));
        assertEquals("22.55,88.35", demo.getString("coordinates"));
        assertEquals("OTP sent on : 9876543210", ((TextView) otp.findViewById(R.id.txtContact)).getText().toString());

        String key = demo.getString("otp");
        // The server's OTP is typed one digit per box across the four boxes.
        type(otp, R.id.editText1, key.substring(0, 1));
        type(otp, R.id.editText2, key.substring(1, 2));
        type(otp, R.id.editText3, key.substring(2, 3));
        type(otp, R.id.editText4, key.substring(3, 4));
        otp.findViewById(R.id.btnConfirm).performClick();
        waitUntil(() -> shadowOf(otp).peekNextStartedActivity() != null);
        SignUp_Other_details other = follow(otp);
        assertEquals(1, demo.getInt("verified"));

        type(other, R.id.editTextAdminName, "Meera Sen");
        type(other, R.id.editTextAdminEmail, "meera@sunrise.example");
        other.findViewById(R.id.radioCollectionCentre).performClick();
        other.findViewById(R.id.radioHomeCollectionYes).performClick();
        pickTime(R.id.btnStartTime, other, 8, 0);
        pickTime(R.id.btnEndTime, other, 20, 30);
        // The first timing row shows the 8:00 to 20:30 range in 12-hour form, while the stored
        // timing at the end uses 24-hour times.
        assertEquals("08:00 AM - 08:30 PM", ((TextView) ((LinearLayout) other.findViewById(R.id.layoutTimings))
                .getChildAt(0).findViewById(R.id.txtTiming)).getText().toString());
        other.findViewById(R.id.btnProceedOther).performClick();
        SignUp_Doctor_Details doctor = follow(other);

        // The admin is the doctor: the box copies the admin's name, contact and email.
        doctor.findViewById(R.id.checkBoxAdmin).performClick();
        assertEquals("9876543210", ((EditText) doctor.findViewById(R.id.editTextContactDoc)).getText().toString());
        type(doctor, R.id.editTextIMANumber, "WB-1234");
        doctor.findViewById(R.id.layoutChoosePlan).performClick();
        // The plan screen is opened once and the test then clicks the same row again, checking the
        // doctor screen still works after coming back.
        follow(doctor);
        // back from the plan screen and on to it again
        doctor.findViewById(R.id.layoutChoosePlan).performClick();
        SignUp_plan_activity plan = follow(doctor);

        LinearLayout plans = plan.findViewById(R.id.layoutPlans);
        // The plan rows arrive from the server, so the test waits for all four before reading
        // them.
        waitUntil(() -> plans.getChildCount() == 4);
        assertEquals("Premium", ((TextView) plans.getChildAt(2).findViewById(R.id.txtPlanName)).getText().toString());
        plan.findViewById(R.id.btnSubmitPlan).performClick();
        // Submitting with no plan picked is refused with a toast.
        assertEquals("Please select a plan", ShadowToast.getTextOfLatestToast());
        plans.getChildAt(2).performClick();
        plan.findViewById(R.id.btnSubmitPlan).performClick();
        waitUntil(() -> shadowOf(plan).peekNextStartedActivity() != null);
        assertTrue(follow(plan) instanceof LoginActivity);

        JSONObject lab = server.store.find("labs", "labName", "Sunrise Labs");
        // The lab the server created carries planId 3 for the row at index 2, one doctor named
        // from the admin with a "Dr. " prefix, and the 24-hour timing.
        assertEquals(3, lab.getInt("planId"));
        assertEquals(1, lab.getJSONArray("doctors").length());
        assertEquals("Dr. Meera Sen", lab.getJSONArray("doctors").getJSONObject(0).getString("docName"));
        assertEquals("08:00:00-20:30:00", lab.getJSONObject("otherDetails").getJSONArray("timings").getString(0));
        JSONObject admin = server.store.find("users", "username", "meera@sunrise.example");
        assertEquals(lab.getInt("labId"), admin.getInt("labId"));
        // a collection centre's admin reaches the dashboard, under the centre's own organisation
        assertTrue(loginToDashboard("meera@sunrise.example", admin.getString("password")) instanceof dashboard);
        assertEquals("Sunrise Labs", new DatabaseHelper(RuntimeEnvironment.getApplication()).getOrgInfo().orgFullName);
    }

    @Test
    public void theIntroSlidesAreKeptWhenTheScreenIsMadeAgain() throws Exception {
        // A second key details screen is built from the first one's intent so the system can
        // recreate it.
        ActivityController<SignUp_Key_Details> screen =
                Robolectric.buildActivity(SignUp_Key_Details.class, keyDetails().getIntent()).setup();
        // Both the screen and its recreated instance get recorded so their slide timers are
        // cancelled after the test.
        keyScreens.add(screen.get());
        // made again by the system (a rotation)
        keyScreens.add(screen.recreate().get());
        int slides = 0;
        // Every intro slide fragment that has a view after recreation must still show an image,
        // and at least one must exist.
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof IntroFragment && f.getView() != null) {
                assertNotNull(((IntroFragment) f).imageView.getDrawable());
                slides++;
            }
        }
        assertTrue(slides > 0);
    }

    @Test
    public void theWelcomeScreenAlsoLeadsToLogin() throws Exception {
        // The same launch path as the sign-up steps; here the welcome screen's login button must
        // open the login screen.
        prefs().edit().putInt("welcomeFlag", 1).commit();
        Activity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        idleFor(2000);
        WelcomeActivity welcome = follow(intro);
        welcome.findViewById(R.id.btnWelcomeLogin).performClick();
        assertTrue(follow(welcome) instanceof LoginActivity);
    }

    @Test
    public void keyDetailsChecksEachFieldBeforeAnyRequest() throws Exception {
        SignUp_Key_Details keys = keyDetails();
        // With every field empty, one click flags all three at once.
        keys.findViewById(R.id.btnProceed).performClick();
        assertEquals("Enter Centre Name", error(keys, R.id.editTextCentreName));
        assertEquals("Enter Centre Address", error(keys, R.id.editTextCentreAddress));
        assertEquals("Enter Admin Contact", error(keys, R.id.editTextAdminContact));

        fillKeyDetails(keys, "98765");
        // Five digits are refused as a number before any format check.
        keys.findViewById(R.id.btnProceed).performClick();
        assertEquals("Enter valid number", error(keys, R.id.editTextAdminContact));

        // Ten digits, but no Indian number.
        type(keys, R.id.editTextAdminContact, "5000000000");
        keys.findViewById(R.id.btnProceed).performClick();
        assertEquals("Enter valid number", error(keys, R.id.editTextAdminContact));
        // A refused number shows no dialog and sends no demo request.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(server.store.list("demoRequests").isEmpty());

        // With no city known, proceed asks for it; an empty city is refused, a given one kept
        // (offline, without looking it up).
        type(keys, R.id.editTextAdminContact, "9876543210");
        // No map pick was made, so no city is known and proceed opens the city dialog.
        keys.findViewById(R.id.btnProceed).performClick();
        Dialog city = ShadowDialog.getLatestDialog();
        city.findViewById(R.id.btnDoneCity).performClick();
        assertEquals("Please enter city", ((EditText) city.findViewById(R.id.editTextdialogCity)).getError());
        // Offline before the city is entered, so the dialog keeps the typed city without looking
        // it up and the request is not sent.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) city.findViewById(R.id.editTextdialogCity)).setText("Kolkata");
        city.findViewById(R.id.btnDoneCity).performClick();
        assertFalse(city.isShowing());
        assertEquals("Kolkata", keys.cityName);
        // The locality expected is the part of the typed address before its comma.
        assertEquals("4 Park Street", keys.localityName);
        assertEquals("You are offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withGpsOffTheMapAsksToTurnItOn() throws Exception {
        SignUp_Key_Details keys = keyDetails();
        gps(false);
        keys.findViewById(R.id.btnShowMap).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog must start the system's location settings; idle lets the posted
        // start run.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(keys).getNextStartedActivity().getAction());
    }

    @Test
    public void thePickedCountryCodeDecidesWhichNumbersAreValid() throws Exception {
        SignUp_Key_Details keys = keyDetails();
        // The country code starts as +91 from the network country set before each test.
        assertEquals("+91", ((TextView) keys.findViewById(R.id.txtCountryCode)).getText().toString());
        // A British landline number is no Indian number.
        fillKeyDetails(keys, "2000000000");
        keys.findViewById(R.id.btnProceed).performClick();
        assertEquals("Enter valid number", error(keys, R.id.editTextAdminContact));
        assertNull(ShadowDialog.getLatestDialog());

        keys.findViewById(R.id.txtChangeCountryCode).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.searchView)).setText("United K");
        ListView list = picker.findViewById(R.id.mListCountry);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("+44", ((TextView) keys.findViewById(R.id.txtCountryCode)).getText().toString());

        // With +44 it passes and reaches the city question.
        type(keys, R.id.editTextAdminContact, "2000000000");
        // The same ten digits now pass under +44 and reach the city dialog.
        keys.findViewById(R.id.btnProceed).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.editTextdialogCity));
    }

    @Test
    public void aWrongOtpIsRefusedAndAnEmptyOneIsAskedFor() throws Exception {
        SignUp_Key_Details keys = keyDetails();
        gps(true);
        pickOnMap(keys);
        fillKeyDetails(keys, "9876543210");
        keys.findViewById(R.id.btnProceed).performClick();
        waitUntil(() -> shadowOf(keys).peekNextStartedActivity() != null);
        Otp_Verification otp = follow(keys);

        // Confirming with empty boxes puts the error on the fourth box.
        otp.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Please enter OTP", error(otp, R.id.editText4));

        String key = server.store.find("demoRequests", "demoId", otp.demoId).getString("otp");
        // Adding one and wrapping at 10000 always yields a different four-digit code, for example
        // 0412 becomes 0413 and 9999 becomes 0000.
        String wrong = String.format("%04d", (Integer.parseInt(key) + 1) % 10000);
        // No confirm click follows fillOtp; the test waits for the refusal toast, after which no
        // screen may start and the request stays unverified.
        otp.fillOtp(wrong);
        waitUntil(() -> "Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(otp).peekNextStartedActivity());
        assertEquals(0, server.store.find("demoRequests", "demoId", otp.demoId).getInt("verified"));
    }

    @Test
    public void otherDetailsShowEachMissingChoiceAndKeepTimeRangesInOrder() throws Exception {
        // Built on its own, without an intent, to check this step's validation in isolation.
        SignUp_Other_details other = Robolectric.buildActivity(SignUp_Other_details.class).setup().get();
        type(other, R.id.editTextAdminEmail, "not-an-email");
        // One click reports every missing or invalid input: name and email errors, both radio
        // group errors and a toast for the missing times.
        other.findViewById(R.id.btnProceedOther).performClick();
        assertEquals("Enter Name", error(other, R.id.editTextAdminName));
        assertEquals("Enter valid Email", error(other, R.id.editTextAdminEmail));
        assertEquals(View.VISIBLE, other.findViewById(R.id.txtErrorCentreType).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.txtErrorHomeCollection).getVisibility());
        assertEquals("Please select start time and end time.", ShadowToast.getTextOfLatestToast());

        // A pick clears its group's error and checks only the picked radio.
        other.findViewById(R.id.radioCollectionCentre).performClick();
        assertEquals(View.GONE, other.findViewById(R.id.txtErrorCentreType).getVisibility());
        // firstGroupChoice follows the picked radio: 1 for collection centre, 0 for laboratory;
        // picking one unchecks the other.
        assertEquals(1, other.firstGroupChoice);
        other.findViewById(R.id.radioLaboratory).performClick();
        assertEquals(0, other.firstGroupChoice);
        assertTrue(!((android.widget.RadioButton) other.findViewById(R.id.radioCollectionCentre)).isChecked());

        // An end hour before the start hour adds no range.
        pickTime(R.id.btnStartTime, other, 18, 0);
        // An end hour of 9 before a start of 18 is refused with a toast, and no timing row is
        // added.
        pickTime(R.id.btnEndTime, other, 9, 0);
        assertEquals("Select a valid start time and end time", ShadowToast.getTextOfLatestToast());
        LinearLayout timings = other.findViewById(R.id.layoutTimings);
        assertEquals(0, timings.getChildCount());

        // A removed range is gone from what the step stores.
        pickTime(R.id.btnStartTime, other, 9, 0);
        pickTime(R.id.btnEndTime, other, 13, 0);
        pickTime(R.id.btnStartTime, other, 16, 0);
        pickTime(R.id.btnEndTime, other, 19, 0);
        // Each confirmed start and end pair adds one row, so two pairs give two rows before the
        // first is removed.
        assertEquals(2, timings.getChildCount());
        timings.getChildAt(0).findViewById(R.id.btnRemoveTiming).performClick();
        type(other, R.id.editTextAdminName, "Meera Sen");
        type(other, R.id.editTextAdminEmail, "meera@sunrise.example");
        other.findViewById(R.id.radioHomeCollectionNo).performClick();
        assertTrue(((android.widget.RadioButton) other.findViewById(R.id.radioHomeCollectionNo)).isChecked());
        assertFalse(((android.widget.RadioButton) other.findViewById(R.id.radioHomeCollectionYes)).isChecked());
        other.findViewById(R.id.btnProceedOther).performClick();
        // Proceeding stores the step's answers as JSON text under "otherDetails"; only the
        // remaining 16:00 to 19:00 range is kept, home collection is stored as 0 and the email is
        // saved as the lab email.
        JSONObject stored = new JSONObject(prefs().getString("otherDetails", ""));
        assertEquals("16:00:00-19:00:00", stored.getJSONArray("timings").getString(0));
        assertEquals(1, stored.getJSONArray("timings").length());
        assertEquals(0, stored.getInt("homeCollection"));
        assertEquals("meera@sunrise.example", prefs().getString("labEmail", ""));
    }

    @Test
    public void doctorDetailsCheckTheNumberAndTheEmail() throws Exception {
        SignUp_Doctor_Details doctor = Robolectric.buildActivity(SignUp_Doctor_Details.class).setup().get();
        // With every field empty, the plan row flags the name and the registration number.
        doctor.findViewById(R.id.layoutChoosePlan).performClick();
        assertEquals("Enter Name", error(doctor, R.id.editTextDoctorName));
        assertEquals("Enter IMA Number", error(doctor, R.id.editTextIMANumber));

        type(doctor, R.id.editTextDoctorName, "A. Kumar");
        type(doctor, R.id.editTextContactDoc, "12345");
        type(doctor, R.id.editTextEmailDoc, "kumar@");
        type(doctor, R.id.editTextIMANumber, "WB-77");
        // A five-digit contact and an email with nothing after "@" are both flagged, and the plan
        // screen is not started.
        doctor.findViewById(R.id.layoutChoosePlan).performClick();
        assertEquals("Enter valid number", error(doctor, R.id.editTextContactDoc));
        assertEquals("Enter valid Email", error(doctor, R.id.editTextEmailDoc));
        assertNull(shadowOf(doctor).peekNextStartedActivity());
    }
}
