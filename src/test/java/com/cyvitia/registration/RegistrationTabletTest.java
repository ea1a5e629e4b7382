/*
 * Drives the tablet registration flow in Registation_new_flow, where each step replaces the
 * fragment in rightFragmentContainer: patient lookup or registration, billing a test, the
 * save-bill InputFragment, then PrintBillFragment. right waits until the container holds the
 * wanted fragment type, which is how every step waits for the previous click to take effect. Steps
 * pass data forward through PATIENT_PREFS (patientId, docId, billId), so the tests check those
 * preferences as well as the patients and bills in server.store.
 */
package com.cyvitia.registration;

import static com.cyvitia.LoginSteps.loginToDashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.AppTestBase;
import com.cyvitia.New_Tablet_Support.Registation_new_flow;
import com.cyvitia.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import app.billing.BillingFragment;
import app.billing.InputFragment;
import app.billing.PatientLookupFragment;
import app.billing.PatientRegistrationFragment;
import app.billing.PrintBillFragment;
import app.db.DatabaseHelper;
import app.util.ApiClient;
import app.util.AppUtils;

/** The tablet's registration flow: lookup or register, bill, save the bill, print. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-land")
public class RegistrationTabletTest extends AppTestBase {

    static Registation_new_flow openFlow() throws Exception {
        Activity dashboard = loginToDashboard("admin", "admin123");
        dashboard.findViewById(R.id.Registration).performClick();
        return follow(dashboard);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T right(Registation_new_flow flow, Class<T> type) throws Exception {
        // Polls until the shown fragment has this type, so a test never acts on the previous
        // step's fragment.
        waitUntil(() -> type.isInstance(flow.getSupportFragmentManager().findFragmentById(R.id.rightFragmentContainer)));
        return (T) flow.getSupportFragmentManager().findFragmentById(R.id.rightFragmentContainer);
    }

    static SharedPreferences patientPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.PATIENT_PREFS, Context.MODE_PRIVATE);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Bills one test by name and proceeds to the save-bill step. */
    static InputFragment billTest(Registation_new_flow flow, String name) throws Exception {
        BillingFragment billing = right(flow, BillingFragment.class);
        billing.testNameInput.setText(name);
        // Suggestions load in the background, and pressing Done before any exist would add no test
        // row.
        waitUntil(() -> billing.testNameInput.getAdapter().getCount() > 0);
        billing.testNameInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Exactly one billed row shows that the name matched a single test.
        assertEquals(1, billing.testNameContainer.getChildCount());
        billing.saveBillLayout.performClick();
        return right(flow, InputFragment.class);
    }

    @Test
    public void billsAPatientFoundByMobileAndSavesTheBillBeforePrinting() throws Exception {
        Registation_new_flow flow = openFlow();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", new DatabaseHelper(flow).getDeveloper(1).token);
        params.put("data", new JSONObject().put("fullName", "Sita Rao").put("mobile", "9812345678").put("age", "28")
                .put("gender", "Female").toString());
        // Registers the patient directly on the server, so the lookup has someone to find.
        int id = new JSONObject(new ApiClient().post(AppUtils.registrationForCcUrl, params)).getInt("patientId");

        PatientLookupFragment lookup = right(flow, PatientLookupFragment.class);
        // A partial number: the prefix must match just the one registered patient.
        lookup.phoneEditText.setText("98123");
        waitUntil(() -> lookup.patientList.size() == 1);
        RecyclerView list = lookup.recyclerView;
        // A RecyclerView creates no view holders until it is measured and laid out, so it is given
        // a size before row 0 is asked for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1200, 1600);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        InputFragment save = billTest(flow, "Complete");
        assertEquals(id, patientPrefs().getInt("patientId", 0));
        // The blood count is priced at 300.
        assertEquals("INR 300", text(save.payableLabel));
        // the lab's referrals are offered
        assertTrue(save.referralInput.getAdapter().getCount() > 0);
        // a new organisation, added from its dialog, is the one billed
        save.addOrgButton.performClick();
        Dialog org = ShadowDialog.getLatestDialog();
        ((EditText) org.findViewById(R.id.editTextOrgName)).setText("Green Clinic");
        ((EditText) org.findViewById(R.id.editTextContactNoorg)).setText("9811122233");
        org.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> save.orgInput.getText().toString().equals("Green Clinic"));
        save.amountInput.setText("100");
        // 300 total minus 100 paid leaves a balance of 200.
        assertEquals("INR 200", text(save.balanceLabel));
        save.saveBillLayout.performClick();
        // Reaching the print step means the save finished.
        right(flow, PrintBillFragment.class);

        JSONObject bill = server.store.list("bills").get(0);
        assertEquals(id, bill.getInt("patientId"));
        assertEquals(300, bill.getInt("billTotal"));
        assertEquals(100, bill.getInt("amountPaid"));
        assertEquals(200, bill.getInt("dueAmount"));
        assertEquals("Green Clinic", bill.getString("orgName"));
        // The bill id the flow kept for printing is the id of the saved bill.
        assertEquals(bill.getInt("billId"), patientPrefs().getInt("billId", 0));
        // The lookup picked the existing patient, so no second patient row was created.
        assertEquals(1, server.store.list("patients").size());
    }

    @Test
    public void registersANewPatientFromTheRegisterTabAndBillsThem() throws Exception {
        Registation_new_flow flow = openFlow();
        right(flow, PatientLookupFragment.class);
        flow.findViewById(R.id.layoutRegister).performClick();
        PatientRegistrationFragment form = right(flow, PatientRegistrationFragment.class);
        form.nameField.setText("Meena Das");
        form.ageField.setText("41");
        form.patientNumberField.setText("9898989898");
        form.femaleRadio.performClick();
        idle();
        // a new referral, added from its dialog, is the one the patient is billed under
        form.addReferralButton.performClick();
        Dialog referral = ShadowDialog.getLatestDialog();
        ((EditText) referral.findViewById(R.id.editReferralName)).setText("Dr. Neha Iyer");
        ((EditText) referral.findViewById(R.id.editEmailreferral)).setText("neha@clinic.example");
        referral.findViewById(R.id.btnSave).performClick();
        waitUntil(() -> form.referralField.getText().toString().equals("Dr. Neha Iyer"));
        // Moving on to billing is the step that registers the patient on the server.
        form.billingLayout.performClick();
        right(flow, BillingFragment.class);

        JSONObject patient = server.store.list("patients").get(0);
        assertEquals("Meena Das", patient.getString("fullName"));
        assertEquals("Female", patient.getString("gender"));
        assertEquals("9898989898", patient.getString("mobile"));
        assertEquals(patient.getInt("patientId"), patientPrefs().getInt("patientId", 0));
        // docId is stored in the preferences as a string, so the server's int id is compared as
        // text.
        assertEquals(String.valueOf(server.store.find("referrals", "docName", "Dr. Neha Iyer").getInt("docId")),
                patientPrefs().getString("docId", ""));
    }

    @Test
    public void theTabletFormsCheckTheirFields() throws Exception {
        Registation_new_flow flow = openFlow();
        right(flow, PatientLookupFragment.class);
        flow.findViewById(R.id.layoutRegister).performClick();
        PatientRegistrationFragment form = right(flow, PatientRegistrationFragment.class);
        // Five digits is too short for the number check, and the name is left empty, so both
        // errors must appear from one click.
        form.patientNumberField.setText("12345");
        form.billingLayout.performClick();
        assertEquals("Please enter Patient Name", form.nameField.getError().toString());
        assertEquals("Please enter valid number", form.patientNumberField.getError().toString());
        // The failed check stopped the flow before any registration request.
        assertTrue(server.store.list("patients").isEmpty());

        form.nameField.setText("Meena Das");
        form.patientNumberField.setText("9898989898");
        form.billingLayout.performClick();
        // The lipid profile costs 600, so paying 700 exceeds the total.
        InputFragment save = billTest(flow, "Lipid");
        save.amountInput.setText("700");
        save.saveBillLayout.performClick();
        assertEquals("Amount cannot be greater than total amount", save.amountInput.getError().toString());
        // Idle lets any request that might have started run, so an empty bills list means none was
        // sent.
        idle();
        assertTrue(server.store.list("bills").isEmpty());
    }
}
