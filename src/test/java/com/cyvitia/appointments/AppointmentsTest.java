/*
 * Tests the Appointments screen under Robolectric against a test server whose store holds the
 * seeded appointments, patients, bills and sessions. Each test logs in, opens the screen from the
 * drawer, and waits until both pages have their adapters. It then acts through the UI with card
 * taps, popup choices, date and time pickers and dialogs. Finally it checks toasts, started
 * intents, page fields and the records in the store. Helpers find a page by type among the
 * fragments that have a view, a card by the patient name it shows, and a stored appointment by id.
 */
package com.cyvitia.appointments;

import static com.cyvitia.centre.Screens.choose;
import static com.cyvitia.centre.Screens.fromDrawer;
import static com.cyvitia.centre.Screens.pick;
import static com.cyvitia.centre.Screens.prefs;
import static com.cyvitia.centre.Screens.row;
import static com.cyvitia.centre.Screens.shown;
import static com.cyvitia.centre.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cyvitia.AppTestBase;
import com.cyvitia.BillReceipt;
import com.cyvitia.Billing;
import com.cyvitia.ConfirmAppointmentActivity;
import com.cyvitia.DrawerOptionActivities.Appointments;
import com.cyvitia.R;
import com.cyvitia.TakeNewAppointmentActivity;
import com.cyvitia.centre.Screens;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.HashMap;

import app.db.DatabaseHelper;
import app.ui.ConfirmedAppointmentsFragment;
import app.ui.PendingAppointmentsFragment;
import app.util.ApiClient;
import app.util.AppUtils;

/** Appointments from the dashboard's drawer: today's pending and confirmed ones and their actions. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest extends AppTestBase {

    /**
     * Both pages load asynchronously, so the wait needs each page and its adapter present. The
     * page lookup can return null, so each check tests for null first.
     */
    private static Appointments open() throws Exception {
        Appointments screen = fromDrawer("admin", "admin123", R.id.Appointment);
        waitUntil(() -> pending(screen) != null && pending(screen).appointmentAdapter != null
                && confirmed(screen) != null && confirmed(screen).adapter != null);
        return screen;
    }

    /**
     * Laying out the pager and idling the main looper lets its pages be created. The first
     * fragment of the type that has a view is returned, or null if none is found.
     */
    private static <T extends Fragment> T page(Appointments screen, Class<T> type) {
        Screens.layout(screen.viewPager);
        idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    private static PendingAppointmentsFragment pending(Appointments screen) {
        return page(screen, PendingAppointmentsFragment.class);
    }

    private static ConfirmedAppointmentsFragment confirmed(Appointments screen) {
        return page(screen, ConfirmedAppointmentsFragment.class);
    }

    /**
     * Picks the row of the list whose txtPatientName shows the name.
     */
    private static View card(Fragment page, int listId, String name) {
        return row(page.getView().findViewById(listId), R.id.txtPatientName, name);
    }

    /**
     * Reads the store's current record, so checks made after an action see what the app sent.
     */
    private static JSONObject appointment(int id) {
        return server.store.find("appointments", "id", id);
    }

    /** The seed's time of day today, as the cards show it. */
    private static String shownTime(String hhmm) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3)));
        return new java.text.SimpleDateFormat("hh:mm a").format(c.getTime());
    }

    @Test
    public void todaysPendingAndConfirmedAppointmentsOfTheCentreLoad() throws Exception {
        Appointments screen = open();
        PendingAppointmentsFragment pending = pending(screen);
        // The seed has two pending appointments for today, listed in this order.
        assertEquals(2, pending.appointments.size());
        assertEquals("Rahul Verma", pending.appointments.get(0).patientName);
        assertEquals("Kavita Nair", pending.appointments.get(1).patientName);
        View rahul = card(pending, R.id.recyclerPendingAppointments, "Rahul Verma");
        assertEquals(shownTime("11:00"), text(rahul, R.id.txtAppTime));
        assertEquals("rahul@mail.example", text(rahul, R.id.txtPatientEmail));
        // A card whose patient has no email hides the whole email layout.
        assertFalse(shown(card(pending, R.id.recyclerPendingAppointments, "Kavita Nair"), R.id.layoutEmail));
        ConfirmedAppointmentsFragment confirmed = confirmed(screen);
        assertEquals(2, confirmed.appointments.size());
        assertEquals("Pooja Desai", confirmed.appointments.get(0).patientName);
        assertTrue(shown(card(confirmed, R.id.recyclerConfirmedAppointments, "Pooja Desai"), R.id.txtBillPatient));
    }

    @Test
    public void confirmingAPendingAppointmentStoresIt() throws Exception {
        Appointments screen = open();
        // The confirm button of a pending card sends the confirmation. The store is checked only
        // after the success toast appears.
        card(pending(screen), R.id.recyclerPendingAppointments, "Rahul Verma").findViewById(R.id.txtCofirm).performClick();
        waitUntil(() -> "Appointment confirmed successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, appointment(1).getInt("isConfirmed"));
        // The confirmed page reloads asynchronously, so the wait is for its count to grow from the
        // seeded 2 to 3.
        waitUntil(() -> confirmed(screen) != null && confirmed(screen).adapter != null && confirmed(screen).appointments.size() == 3);
    }

    @Test
    public void rescheduleTakesALaterTimeAndMayConfirmToo() throws Exception {
        Appointments screen = open();
        card(pending(screen), R.id.recyclerPendingAppointments, "Kavita Nair").findViewById(R.id.layoutPopup).performClick();
        choose("Reschedule");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // A date before today is refused with a toast, so the popup is opened again for a second,
        // valid attempt.
        pick(ShadowDialog.getLatestDialog(), yesterday, 10, 15, false);
        assertEquals("Please select correct date", ShadowToast.getTextOfLatestToast());
        card(pending(screen), R.id.recyclerPendingAppointments, "Kavita Nair").findViewById(R.id.layoutPopup).performClick();
        choose("Reschedule");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pick(ShadowDialog.getLatestDialog(), tomorrow, 10, 15, true);
        waitUntil(() -> "Appointment rescheduled successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // startDate is stored as an ISO instant. It is turned into local time with seconds set to
        // 0, so only the date, hour and minute are compared: tomorrow at 10:15.
        Instant at = Instant.parse(appointment(2).getString("startDate"));
        assertEquals(LocalDate.now().plusDays(1).atTime(10, 15), at.atZone(ZoneId.systemDefault()).toLocalDateTime().withSecond(0));
        // The second pick passed true, and the record ends up confirmed as well as moved.
        assertEquals(1, appointment(2).getInt("isConfirmed"));
    }

    @Test
    public void cancellingNeedsACommentAndIsStored() throws Exception {
        Appointments screen = open();
        card(confirmed(screen), R.id.recyclerConfirmedAppointments, "Pooja Desai").findViewById(R.id.layoutPopup).performClick();
        choose("Cancel appointment");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText comment = dialog.findViewById(R.id.etComment);
        // Submitting with an empty comment sets an error on the field, sends nothing and leaves
        // the dialog open.
        dialog.findViewById(R.id.txtCancelApointment).performClick();
        assertEquals("Please enter comment", comment.getError().toString());
        assertTrue(dialog.isShowing());
        comment.setText("Patient is travelling");
        dialog.findViewById(R.id.txtCancelApointment).performClick();
        waitUntil(() -> "Appointment cancelled successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // Record 4 is the confirmed appointment whose card was opened.
        assertEquals(1, appointment(4).getInt("isCancelled"));
        assertEquals("Patient is travelling", appointment(4).getString("cancelComment"));
    }

    @Test
    public void thePatientsNumberOpensInTheDialer() throws Exception {
        Appointments screen = open();
        card(pending(screen), R.id.recyclerPendingAppointments, "Rahul Verma").findViewById(R.id.layoutContact).performClick();
        // The contact layout starts an ACTION_VIEW intent with a tel: URI of the seeded number.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:9822200001", dial.getDataString());
    }

    @Test
    public void aNewAppointmentRegistersThePatientAndIsStored() throws Exception {
        Appointments screen = open();
        screen.findViewById(R.id.fabNewAppointment).performClick();
        // follow returns the activity that the given screen started.
        TakeNewAppointmentActivity form = follow(screen);
        // A lowercase name is typed, and the stored patient is expected with each word
        // capitalised.
        form.nameInput.setText("anita sharma");
        form.patientNumberInput.setText("12345");
        form.emailInput.requestFocus();
        form.billingLayout.performClick();
        // A five-digit number gets an error on the field, and nothing is booked.
        assertEquals("Enter valid number", form.patientNumberInput.getError().toString());
        form.patientNumberInput.setText("9876543210");
        form.billingLayout.performClick();
        // With no date picked yet, submitting shows the date error.
        assertTrue(shown(form, R.id.txtDateError));
        form.appointmentDateButton.performClick();
        // the date picker opens at today, as the time picker opens at now
        DatePicker date = Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatePicker.class);
        // DatePicker months count from 0, hence the added 1.
        assertEquals(LocalDate.now(), LocalDate.of(date.getYear(), date.getMonth() + 1, date.getDayOfMonth()));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pick(ShadowDialog.getLatestDialog(), tomorrow, 9, 30, false);
        assertFalse(shown(form, R.id.txtDateError));
        form.femaleRadio.performClick();
        form.billingLayout.performClick();
        waitUntil(() -> "Appointment booked successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());
        // The new booking is expected as record 7 of the store.
        JSONObject booked = appointment(7);
        assertEquals("Anita Sharma", booked.getJSONObject("patient").getString("fullName"));
        assertEquals("9876543210", booked.getJSONObject("patient").getString("contact"));
        assertEquals(0, booked.getInt("isConfirmed"));
        // Booking also registers the patient, found here by the patientId on the appointment.
        JSONObject patient = server.store.find("patients", "patientId", booked.getInt("patientId"));
        assertEquals("Anita Sharma", patient.getString("fullName"));
        assertEquals(LocalDate.now().plusDays(1).atTime(9, 30),
                Instant.parse(booked.getString("startDate")).atZone(ZoneId.systemDefault()).toLocalDateTime());
        // After booking, the form starts Appointments and finishes.
        assertEquals(Appointments.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBookingRetriedAfterAnIndirectNumberSendsTheTypedNumber() throws Exception {
        Appointments screen = open();
        screen.findViewById(R.id.fabNewAppointment).performClick();
        TakeNewAppointmentActivity form = follow(screen);
        form.appointmentDateButton.performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pick(ShadowDialog.getLatestDialog(), tomorrow, 9, 30, false);
        form.nameInput.setText("Anita Sharma");
        form.femaleRadio.performClick();
        // with no number the lab's indirect number is offered; this first booking is refused
        HashMap<String, JSONObject> sessions = new HashMap<>(server.store.sessions);
        server.store.sessions.clear();
        form.billingLayout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Failed to booked appointment. Please try again.".equals(ShadowToast.getTextOfLatestToast()));

        server.store.sessions.putAll(sessions);
        // The retry must send the number typed now, not the indirect number accepted for the
        // refused attempt.
        form.patientNumberInput.setText("9876543210");
        form.billingLayout.performClick();
        waitUntil(() -> "Appointment booked successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("9876543210", appointment(7).getJSONObject("patient").getString("contact"));
    }

    @Test
    public void billingAPatientBookedAppointmentBillsItsTestsAndLinksTheBill() throws Exception {
        Appointments screen = open();
        card(confirmed(screen), R.id.recyclerConfirmedAppointments, "Arjun Kapoor").findViewById(R.id.txtBillPatient).performClick();
        ConfirmAppointmentActivity confirm = follow(screen);
        // The wait ends when the progress bar is hidden and the two booked tests are listed.
        waitUntil(() -> confirm.progressBar.getVisibility() == View.GONE && confirm.testListLayout.getChildCount() == 2);
        assertEquals("Mr. Arjun Kapoor (M-52)", text(confirm, R.id.txtPatientInfo));
        // The total of the two tests, which the stored bill must also carry.
        assertEquals("380", text(confirm, R.id.txtTotalAmnt));
        confirm.confirmLayout.performClick();
        waitUntil(() -> "Patient billed successfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject a = appointment(5);
        assertEquals(1, a.getInt("isBilled"));
        // The bill is found through the billId that billing wrote onto the appointment.
        JSONObject bill = server.store.find("bills", "billId", a.getString("billId"));
        assertEquals(380, bill.getInt("billTotal"));
        assertEquals("Arjun Kapoor", bill.getString("patientName"));
        assertEquals(2, bill.getJSONArray("tests").length());
        // After billing, the confirm screen starts Appointments again, a new instance whose pages
        // load afresh.
        Appointments again = follow(confirm);
        waitUntil(() -> confirmed(again) != null && confirmed(again).adapter != null);
        View card = card(confirmed(again), R.id.recyclerConfirmedAppointments, "Arjun Kapoor");
        assertTrue(shown(card, R.id.txtBillingStatus));
        // A billed card shows its billing status instead of the bill button, and tapping the card
        // opens the receipt with the billId extra.
        assertFalse(shown(card, R.id.txtBillPatient));
        card.findViewById(R.id.layoutMain).performClick();
        Intent receipt = shadowOf(again).getNextStartedActivity();
        assertEquals(BillReceipt.class.getName(), receipt.getComponent().getClassName());
        assertEquals(a.getString("billId"), receipt.getStringExtra("billId"));
    }

    @Test
    public void billingAWalkInAppointmentOpensBillingAndTheSavedBillIsLinked() throws Exception {
        Appointments screen = open();
        card(confirmed(screen), R.id.recyclerConfirmedAppointments, "Pooja Desai").findViewById(R.id.txtBillPatient).performClick();
        // The bill button opens Billing with the patient's details and appointment id 4, and
        // stores appointmentBillingFlag 1 in the preferences.
        Intent billing = shadowOf(screen).getNextStartedActivity();
        assertEquals(Billing.class.getName(), billing.getComponent().getClassName());
        assertEquals("Pooja Desai", billing.getStringExtra("PatientFullName"));
        assertEquals("Female", billing.getStringExtra("PatientGender"));
        assertEquals(4, billing.getIntExtra("appointmentId", 0));
        assertEquals(1, prefs().getInt("appointmentBillingFlag", 0));
        // the bill saved by registration's billing carries the appointment
        JSONObject bill = new JSONObject().put("patientName", "Pooja Desai").put("patientId", 0).put("organizationId", 1)
                .put("referralId", 1).put("advanceAmount", 80).put("additionalAmnt", 0).put("concessionAmnt", 0)
                .put("billTotal", 80).put("token", billing.getStringExtra("token")).put("paymentMode", "CASH")
                .put("appointmentId", 4).put("testList", new JSONArray().put(new JSONObject().put("testID", 2)
                        .put("testName", "Blood Sugar Fasting").put("testQuantity", 1).put("testAmount", 80)));
        // The bill is posted straight to the billing endpoint; its appointmentId field is what
        // links the saved bill to the appointment.
        HashMap<String, String> params = new HashMap<>();
        params.put("billObject", bill.toString());
        // The server's billId must then be on appointment 4 as a string, with isBilled set to 1.
        int billId = new JSONObject(new ApiClient().post(AppUtils.orgBillingUrl, params)).getInt("billId");
        assertEquals(1, appointment(4).getInt("isBilled"));
        assertEquals(String.valueOf(billId), appointment(4).getString("billId"));
    }

    @Test
    public void aChosenRangeIsKeptForTheConfirmedList() throws Exception {
        Appointments screen = open();
        ConfirmedAppointmentsFragment confirmed = confirmed(screen);
        // Read before the change, to show that the confirmed list's range is stored apart from the
        // dashboard's.
        int dashboardPref = new DatabaseHelper(screen).getDashboardPref();
        confirmed.onOptionsItemSelected(new RoboMenuItem(R.id.pref));
        // The This week row sets presetFilter and the CONFIRMED_APPOINTMENT_PREF row to 3. It also
        // sets startDate to this week's Monday in ISO form; on a Wednesday, for example, that is
        // two days earlier.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_prefThisWeek).performClick();
        waitUntil(() -> confirmed.progressBar.getVisibility() == View.GONE);
        assertEquals(3, confirmed.presetFilter);
        Cursor c = new DatabaseHelper(screen).getReadableDatabase()
                .rawQuery("Select preferenceValue from preferences where preferenceName = 'CONFIRMED_APPOINTMENT_PREF'", null);
        c.moveToFirst();
        assertEquals(3, c.getInt(0));
        c.close();
        assertEquals(dashboardPref, new DatabaseHelper(screen).getDashboardPref());
        assertEquals(java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY).toString(), confirmed.startDate);
        // The two confirmed appointments of today also fall inside this week.
        assertEquals(2, confirmed.appointments.size());
    }
}
