/*
 * Drives patient registration end to end against the test lab server, whose store the tests read
 * directly after each screen action. Each test logs in, opens the registration screen, fills its
 * form or dialogs, and then checks two things: the activity that starts next, and the records the
 * server kept. The static helpers chain in a fixed order. openRegistration yields the activity,
 * fillAndProceed or direct field edits submit it, next waits for the started activity and returns
 * it, and addTest feeds the billing screen. The server's store and request log are shared across a
 * test, so counts taken before an action are compared after it.
 */
package com.cyvitia.registration;

import static com.cyvitia.LoginSteps.loginToDashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.AppTestBase;
import com.cyvitia.Billing;
import com.cyvitia.DrawerOptionActivities.RegistrationNew;
import com.cyvitia.PrintReceiptActivity;
import com.cyvitia.R;
import com.cyvitia.SaveBillActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import app.db.DatabaseHelper;
import app.util.ApiClient;
import app.util.AppUtils;

/** Registering a patient on the phone, billing tests and saving the bill, against the server. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AppTestBase {

    /** Logs in as the lab admin and opens Registration from the dashboard's drawer. */
    static RegistrationNew openRegistration() throws Exception {
        // The drawer item is clicked on the dashboard that the login helper returns, and follow
        // hands back the activity that click started, typed as RegistrationNew by the method's
        // return type.
        Activity dashboard = loginToDashboard("admin", "admin123");
        dashboard.findViewById(R.id.Registration).performClick();
        return follow(dashboard);
    }

    /** Opens the new-patient form, fills it and proceeds to billing. */
    static void fillAndProceed(RegistrationNew reg, String name, String age, String mobile) {
        // The register button opens the empty new-patient form, and idle lets queued UI work run
        // before the fields are set.
        reg.registerButton.performClick();
        idle();
        reg.patientNameField.setText(name);
        reg.ageField.setText(age);
        reg.patientNumberField.setText(mobile);
        // Gender is never touched here, so whatever radio is checked by default is registered; the
        // first test shows that this is Male.
        reg.billingLayout.performClick();
    }

    /** Sita Rao registered on the server, as an earlier visit did; answers her patient id. */
    static int registerSitaRao(RegistrationNew reg) throws Exception {
        // Registers the patient by posting straight to the server's registration path rather than
        // through the screen, so the record already exists before any search.
        JSONObject data = new JSONObject().put("fullName", "Sita Rao").put("mobile", "9812345678").put("age", "28")
                .put("gender", "Female").put("designation", "Mrs.");
        HashMap<String, String> params = new HashMap<>();
        // The token is read from the local database through the given activity, so this helper
        // must be called after openRegistration has logged in.
        params.put("token", new DatabaseHelper(reg).getDeveloper(1).token);
        params.put("data", data.toString());
        // A reply without patientId makes getInt throw, which fails the calling test.
        return new JSONObject(new ApiClient().post(AppUtils.registrationForCcUrl, params)).getInt("patientId");
    }

    /**
     * Waits until the given activity has started another one, then follows it. The caller's
     * assignment picks the type, as in Billing billing = next(reg).
     */
    static <T extends Activity> T next(Activity from) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    /** Types a test code and presses Done, as the keyboard does. */
    static void addTest(Billing billing, String code) throws Exception {
        billing.testNameInput.setText(code);
        // Waits for the autocomplete adapter to hold suggestions for the typed code, so that Done
        // acts on a filled suggestion list.
        waitUntil(() -> billing.testNameInput.getAdapter().getCount() > 0);
        billing.testNameInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Counts logged server requests whose path contains the fragment as a substring. Tests call it
     * before and after an action to show that nothing was sent.
     */
    static int requests(String path) {
        int n = 0;
        for (labserver.LabServer.Request r : server.requests()) if (r.path.contains(path)) n++;
        return n;
    }

    @Test
    public void registersANewPatientOnTheServerAndOpensItsBilling() throws Exception {
        RegistrationNew reg = openRegistration();
        fillAndProceed(reg, "Ravi Patel", "34", "9876543210");
        Billing billing = next(reg);

        // Exactly one stored patient means the form created a new record rather than matching an
        // existing one.
        List<JSONObject> patients = server.store.list("patients");
        assertEquals(1, patients.size());
        JSONObject patient = patients.get(0);
        assertEquals("Ravi Patel", patient.getString("fullName"));
        assertEquals("34", patient.getString("age"));
        assertEquals("Male", patient.getString("gender"));
        assertEquals("9876543210", patient.getString("mobile"));
        // A patient with a mobile is stored as type D with isDirect 1, the opposite of the
        // no-mobile case further down (type I, isDirect 0).
        assertEquals("D", patient.getString("patientType"));
        assertEquals(1, patient.getInt("isDirect"));
        assertEquals(patient.getInt("patientId"), billing.patientId);
        // The billing title is built as name, then gender and age in brackets, joined by a dash.
        assertEquals("Ravi Patel (Male-34)", billing.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aNameHoldingTitleLettersStaysWholeAndOtherIsRegisteredAsOther() throws Exception {
        RegistrationNew reg = openRegistration();
        reg.registerButton.performClick();
        idle();
        reg.patientNameField.setText("Ramsha Khan");
        // Fires the email field's focus listener by hand, as moving focus off the name would. The
        // name, though it holds title letters, must come back whole.
        reg.emailField.getOnFocusChangeListener().onFocusChange(reg.emailField, true);
        assertEquals("Ramsha Khan", reg.patientNameField.getText().toString());
        reg.ageField.setText("29");
        reg.patientNumberField.setText("9811111111");
        // The Other radio is clicked, and idle lets its handler run before the form is submitted.
        reg.otherRadio.performClick();
        idle();
        reg.billingLayout.performClick();
        next(reg);
        assertEquals("Other", server.store.list("patients").get(0).getString("gender"));
    }

    @Test
    public void picksAnExistingPatientFoundByMobileWithoutRegisteringThemAgain() throws Exception {
        RegistrationNew reg = openRegistration();
        int id = registerSitaRao(reg);

        // Typing a prefix of the seeded mobile starts a search, and waitUntil polls until the
        // screen's patientList holds exactly that one match.
        reg.patientNumberField.setText("98123");
        waitUntil(() -> reg.patientList.size() == 1);
        RecyclerView list = reg.patientRecycler;
        // A RecyclerView creates no view holders until it is measured and laid out, so the list
        // gets a 1080-wide frame of up to 1920 high by hand. Without it,
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sita Rao", text(row.findViewById(R.id.txtregisteredpatientname)));
        // Clicking the row copies the stored patient into the form, including the female gender of
        // the seeded record.
        row.performClick();
        idle();
        assertEquals("Sita Rao", reg.patientNameField.getText().toString());
        assertTrue(reg.femaleRadio.isChecked());

        reg.billingLayout.performClick();
        Billing billing = next(reg);
        // Billing receives the seeded id and the store still holds one patient, so picking the
        // match did not register a duplicate.
        assertEquals(id, billing.patientId);
        assertEquals(1, server.store.list("patients").size());
    }

    @Test
    public void picksAPatientFoundByTheAlternateMobileAndBillsThatPatient() throws Exception {
        RegistrationNew reg = openRegistration();
        int id = registerSitaRao(reg);

        reg.registerButton.performClick();
        reg.alternateMobileField.setText("98123");
        // Advances 300 ms of looper time before polling, and the poll allows for the suggestion
        // adapter still being null at first.
        idleFor(300);
        waitUntil(() -> reg.alternateMobileField.getAdapter() != null && reg.alternateMobileField.getAdapter().getCount() == 1);
        // showDropDown, setListSelection(0) and performCompletion together act as a tap on the
        // first suggestion, since performCompletion takes the selected list item.
        reg.alternateMobileField.showDropDown();
        idle();
        reg.alternateMobileField.setListSelection(0);
        reg.alternateMobileField.performCompletion();
        assertEquals("Sita Rao", reg.patientNameField.getText().toString());
        assertEquals("9812345678", reg.patientNumberField.getText().toString());
        // The main mobile field is filled from the stored record, not from the prefix typed into
        // the alternate field, and existingFlag 1 marks the patient as an existing one.
        assertEquals(1, reg.existingFlag);

        reg.billingLayout.performClick();
        Billing billing = next(reg);
        assertEquals(id, billing.patientId);
        assertEquals(1, server.store.list("patients").size());
    }

    @Test
    public void billsTestsWithAConcessionTakesThePaymentAndSavesTheBill() throws Exception {
        RegistrationNew reg = openRegistration();
        fillAndProceed(reg, "Ravi Patel", "34", "9876543210");
        Billing billing = next(reg);
        // The same code added twice raises the quantity of its row instead of adding a row, which
        // is why there are two rows and the first shows a count of 2.
        addTest(billing, "CB");
        addTest(billing, "LIP");
        addTest(billing, "CB");
        assertEquals(2, billing.testNameContainer.getChildCount());
        View first = billing.testNameContainer.getChildAt(0);
        assertEquals("Complete Blood Count", text(first.findViewById(R.id.testListSelected)));
        assertEquals("2", text(first.findViewById(R.id.txtNoofTextCount)));

        billing.saveBillLayout.performClick();
        SaveBillActivity save = next(billing);
        assertEquals(2, save.testListLayout.getChildCount());
        // Worked numbers: payable 1200, less a concession of 100, gives 1100. Less 500 paid, that
        // leaves a balance of 600, and these same figures are checked in the stored bill below.
        assertEquals("1200", text(save.payableAmountText));
        save.concessionInput.setText("100");
        assertEquals("1100", text(save.payableAmountText));
        save.amountPaidInput.setText("500");
        assertEquals("600", text(save.balanceAmountText));
        // Spinner position 4 must be stored as the DEBIT CARD payment mode, as the bill check
        // shows.
        save.paymentModeSpinner.setSelection(4);
        save.saveBillLayout.performClick();

        // Success is detected by the receipt activity starting. getNextStartedActivity then
        // consumes that intent, unlike the peek used for waiting.
        waitUntil(() -> shadowOf(save).peekNextStartedActivity() != null);
        Intent receipt = shadowOf(save).getNextStartedActivity();
        assertEquals(PrintReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        List<JSONObject> bills = server.store.list("bills");
        assertEquals(1, bills.size());
        JSONObject bill = bills.get(0);
        // The receipt intent must carry the billId that the server assigned to the stored bill.
        assertEquals(bill.getInt("billId"), receipt.getIntExtra("billId", 0));
        assertEquals(billing.patientId, bill.getInt("patientId"));
        assertEquals(1100, bill.getInt("billTotal"));
        assertEquals(1200, bill.getInt("testTotal"));
        assertEquals(100, bill.getInt("concessionAmount"));
        assertEquals(500, bill.getInt("amountPaid"));
        assertEquals(600, bill.getInt("dueAmount"));
        assertEquals("DEBIT CARD", bill.getString("paymentMode"));
        // No organisation or referral was picked in this test, so these are the values a bill
        // carries by default.
        assertEquals("Self", bill.getString("orgName"));
        assertEquals("Dr. Anil Mehta", bill.getString("referralName"));
        JSONArray tests = bill.getJSONArray("tests");
        assertEquals(2, tests.length());
        assertEquals(2, tests.getJSONObject(0).getInt("testQuantity"));
        assertEquals(600, tests.getJSONObject(0).getInt("amount"));
    }

    @Test
    public void addsAReferralAndAnOrganisationFromTheirDialogs() throws Exception {
        RegistrationNew reg = openRegistration();
        reg.registerButton.performClick();
        reg.addDetailLayout.performClick();

        reg.referralPickButton.performClick();
        // getLatestDialog returns the most recently shown dialog, which here is the referral form
        // just opened by the pick button.
        Dialog referral = ShadowDialog.getLatestDialog();
        ((EditText) referral.findViewById(R.id.editReferralName)).setText("Dr. Neha Iyer");
        ((EditText) referral.findViewById(R.id.editTextContactNo)).setText("9811122233");
        referral.findViewById(R.id.btnSave).performClick();
        // Waits until the server's reply fills the referral field, then checks that the stored
        // doctor kept the contact number under lab 1.
        waitUntil(() -> reg.referralField.getText().toString().equals("Dr. Neha Iyer"));
        JSONObject doc = server.store.find("referrals", "docName", "Dr. Neha Iyer");
        assertEquals("9811122233", doc.getString("docContact"));
        assertEquals(1, doc.getInt("labId"));

        reg.orgPickButton.performClick();
        Dialog org = ShadowDialog.getLatestDialog();
        ((EditText) org.findViewById(R.id.editTextOrgName)).setText("Green Clinic");
        ((EditText) org.findViewById(R.id.editEmailOrg)).setText("desk@green.example");
        org.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> reg.organizationField.getText().toString().equals("Green Clinic"));
        assertEquals("desk@green.example", server.store.find("organizations", "orgName", "Green Clinic").getString("orgEmail"));
        // the new organisation is offered by the picker, and the new referral is kept for billing
        assertTrue(new DatabaseHelper(reg).getOrgId("Green Clinic").length() > 0);
        // The local database must map the new referral's name to the server's docId, held as a
        // string.
        assertEquals(String.valueOf(doc.getInt("docId")), new DatabaseHelper(reg).getReferralDocId("Dr. Neha Iyer"));
    }

    @Test
    public void theFormsCheckNameEmailAndTheDialogsFieldsBeforeSending() throws Exception {
        RegistrationNew reg = openRegistration();
        // Takes a baseline over all three sending paths before any action; it is compared at the
        // end, after idle, so late requests would still be counted.
        int sent = requests("androidRegistrationForCC") + requests("androidAddDoctor") + requests("androidAddOrganization");
        reg.registerButton.performClick();
        reg.billingLayout.performClick();
        assertEquals("Please enter Patient Name", reg.patientNameField.getError().toString());
        reg.patientNameField.setText("Ravi Patel");
        reg.emailField.setText("ravi@");
        reg.billingLayout.performClick();
        // The second submit clears the earlier name error and moves on to the email, so the checks
        // run one field at a time.
        assertNull(reg.patientNameField.getError());
        assertEquals("Please enter valid email", reg.emailField.getError().toString());

        reg.addDetailLayout.performClick();
        reg.referralPickButton.performClick();
        Dialog referral = ShadowDialog.getLatestDialog();
        ((EditText) referral.findViewById(R.id.editEmailreferral)).setText("neha@");
        // The first save with an empty name sets the name error. The second, with the name filled,
        // reaches the email check, and the dialog stays open after either failure.
        referral.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter Referral Name", ((EditText) referral.findViewById(R.id.editReferralName)).getError().toString());
        ((EditText) referral.findViewById(R.id.editReferralName)).setText("Dr. Neha Iyer");
        referral.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter valid email id", ((EditText) referral.findViewById(R.id.editEmailreferral)).getError().toString());
        assertTrue(referral.isShowing());

        reg.orgPickButton.performClick();
        Dialog org = ShadowDialog.getLatestDialog();
        ((EditText) org.findViewById(R.id.editTextContactNoorg)).setText("12345");
        // One press of save reports both organisation errors together: the empty name and the
        // five-digit phone.
        org.findViewById(R.id.btnSave).performClick();
        assertEquals("Enter organization name", ((EditText) org.findViewById(R.id.editTextOrgName)).getError().toString());
        assertEquals("Enter valid phone number", ((EditText) org.findViewById(R.id.editTextContactNoorg)).getError().toString());
        idle();
        assertEquals(sent, requests("androidRegistrationForCC") + requests("androidAddDoctor") + requests("androidAddOrganization"));
    }

    @Test
    public void withoutAMobileThePatientIsRegisteredIndirectlyUnderTheLabsNumberOnceConfirmed() throws Exception {
        RegistrationNew reg = openRegistration();
        // An empty mobile makes the submit ask for confirmation first, and the positive button
        // accepts it.
        fillAndProceed(reg, "Baby Rao", "1", "");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(reg);
        JSONObject patient = server.store.list("patients").get(0);
        assertEquals("IR-1", patient.getString("mobile"));
        assertEquals("I", patient.getString("patientType"));
        assertEquals(0, patient.getInt("isDirect"));
    }

    @Test
    public void billingAndSavingCheckTheTestsAndAmountsAndAFailedSaveShowsTheRetryMessage() throws Exception {
        RegistrationNew reg = openRegistration();
        fillAndProceed(reg, "Ravi Patel", "34", "9876543210");
        Billing billing = next(reg);
        billing.saveBillLayout.performClick();
        // Saving with no tests sets the error on the test input, and no activity is started.
        assertEquals("Please select atleast one test", billing.testNameInput.getError().toString());

        addTest(billing, "BS");
        billing.saveBillLayout.performClick();
        SaveBillActivity save = next(billing);
        save.amountPaidInput.setText("100");
        // The test's total is 80, as the 50% case below shows, so paying 100 exceeds the payable
        // amount and draws the error.
        assertEquals("Paid amount should be less than payable amount.", save.amountPaidInput.getError().toString());
        int sent = requests("androidOrgBilling");
        // While that error stands, saving sends no billing request.
        save.saveBillLayout.performClick();
        idle();
        assertEquals(sent, requests("androidOrgBilling"));

        // The percent radio turns the concession into a percentage, so 150 is rejected as above
        // 100.
        save.findViewById(R.id.radioConcessionPercent).performClick();
        save.concessionInput.setText("150");
        assertEquals("Percentage concession can not more than 100%", save.concessionInput.getError().toString());
        save.concessionInput.setText("50");
        save.amountPaidInput.setText("40");
        assertNull(save.amountPaidInput.getError());
        // Worked: 50% of 80 leaves 40 payable, so paying 40 equals the payable amount and no error
        // is set.
        assertEquals("40", text(save.payableAmountText));

        // the session ended on the server: the save is refused and nothing opens
        server.store.sessions.clear();
        // Waits for the retry toast, which arrives only after the refused reply, before checking
        // that no receipt opened and no bill was stored.
        save.saveBillLayout.performClick();
        waitUntil(() -> "Something went wrong, Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(save).peekNextStartedActivity());
        assertFalse(server.store.list("bills").size() > 0);
    }

    @Test
    public void syncBringsTheServersNewTestsReferralsAndOrganisations() throws Exception {
        RegistrationNew reg = openRegistration();
        // The rows go straight into the server's store rather than through the app, so the checks
        // after sync show that the app fetched them.
        server.store.add("tests", "testId", new JSONObject().put("labId", 1).put("testName", "Vitamin D")
                .put("testCode", "VITD").put("testAmount", 900).put("isProfile", 0).put("testCategory", "Biochemistry"));
        server.store.add("referrals", "docId", new JSONObject().put("labId", 1).put("orgId", 0).put("docName", "Dr. Neha Iyer"));
        server.store.add("organizations", "orgId", new JSONObject().put("labId", 1).put("orgName", "Green Clinic"));
        // Sync is triggered by calling onOptionsItemSelected with a fake menu item, and the
        // progress dialog closing marks its end.
        reg.onOptionsItemSelected(new RoboMenuItem(R.id.sync));
        waitUntil(() -> !reg.progressDialog.isShowing());
        DatabaseHelper db = new DatabaseHelper(reg);
        assertEquals("Vitamin D", db.getTestNameByCode("VITD"));
        assertFalse(db.getReferralDocId("Dr. Neha Iyer").isEmpty());
        assertFalse(db.getOrgId("Green Clinic").isEmpty());
    }
}
