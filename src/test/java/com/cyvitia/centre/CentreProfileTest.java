/*
 * Drives the centre's detail screens and the doctor's profile under Robolectric, checking that
 * edits reach the fake server's store. The centre tests start from details(), which opens the
 * drawer's detail screen as admin and waits for its progress dialog to close. The timing and
 * resources screens are opened from there and taken with follow(). Place picking is driven by
 * setting PlacePicker's picked place before tapping the map button and feeding the started intent
 * back as the activity's result. Stored results are read from the lab with labId 1 through lab(),
 * and from the doctor with docId 1.
 */
package com.cyvitia.centre;

import static com.cyvitia.centre.Screens.edit;
import static com.cyvitia.centre.Screens.fromDrawer;
import static com.cyvitia.centre.Screens.shown;
import static com.cyvitia.centre.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvitia.AppTestBase;
import com.cyvitia.CentreResourcesActivity;
import com.cyvitia.CentreTimingActivity;
import com.cyvitia.DrawerOptionActivities.CentreDetailActivity;
import com.cyvitia.R;
import com.cyvitia.UpdateProfile;
import com.google.android.gms.location.places.internal.PlaceEntity;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The centre's profile from the dashboard's drawer: details, timings, images; the doctor's profile. */
@RunWith(RobolectricTestRunner.class)
public class CentreProfileTest extends AppTestBase {

    /**
     * The details load asynchronously behind a progress dialog, so tests start only once it has
     * closed.
     */
    private static CentreDetailActivity details() throws Exception {
        CentreDetailActivity details = fromDrawer("admin", "admin123", R.id.CentreDetails);
        waitUntil(() -> !details.progressDialog.isShowing());
        return details;
    }

    private static JSONObject lab() {
        return server.store.find("labs", "labId", 1);
    }

    @Test
    public void detailsShowTheCentreAndAnEditWithAPickedPlaceIsStored() throws Exception {
        CentreDetailActivity details = details();
        assertEquals("City Diagnostics", text(details, R.id.txtlabName));
        assertEquals("9800000001", details.contactInput.getText().toString());
        assertEquals("city@lab.example", details.emailInput.getText().toString());
        // Fields stay read-only until edit() switches the screen to edit mode. After a successful
        // save they become read-only again, as the end of the test shows.
        assertFalse(details.emailInput.isEnabled());
        edit(details);
        assertTrue(details.emailInput.isEnabled());
        details.secContactInput.setText("9800000099");
        details.websiteInput.setText("city.lab.example");
        // The place is set before the map button is tapped. The intent the button starts is then
        // returned as the result, with RESULT_OK as the result code.
        PlacePicker.setPickedPlace(new PlaceEntity("5 Station Rd, Camp, Pune, Maharashtra, India", new LatLng(18.52, 73.87)));
        details.showMapButton.performClick();
        Intent picker = shadowOf(details).getNextStartedActivityForResult().intent;
        shadowOf(details).receiveResult(picker, Activity.RESULT_OK, picker);
        // The area keeps its leading space: it is the second comma-separated part of the picked
        // address, for example " Camp" from "5 Station Rd, Camp, Pune, …".
        assertEquals(" Camp", details.areaInput.getText().toString());
        // The location is shown and stored as "latitude,longitude", taken from the picked LatLng.
        assertEquals("18.52,73.87", text(details, R.id.txtLocation));
        details.updateDetailsLayout.performClick();
        waitUntil(() -> "Details updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The primary and secondary contacts are stored together, joined by a comma.
        assertEquals("9800000001,9800000099", lab().getString("labContact"));
        assertEquals("5 Station Rd, Camp, Pune, Maharashtra, India", lab().getString("labAddress"));
        assertEquals("Pune", lab().getString("labCity"));
        assertEquals("city.lab.example", lab().getString("labWebsite"));
        assertEquals("18.52,73.87", lab().getString("location"));
        assertFalse(details.emailInput.isEnabled());
    }

    @Test
    public void anUpdateNeedsAValidContactAndEmailACityAndALocation() throws Exception {
        CentreDetailActivity details = details();
        edit(details);
        // Checks run in order: contact, email, city, then location. Each failing tap stops at the
        // first problem and shows only that error.
        details.contactInput.setText("12345");
        details.updateDetailsLayout.performClick();
        assertEquals("Please enter valid contact", details.contactInput.getError().toString());
        details.contactInput.setText("9800000001");
        details.emailInput.setText("not-an-email");
        details.updateDetailsLayout.performClick();
        assertEquals("Please enter valid email", details.emailInput.getError().toString());
        details.emailInput.setText("city@lab.example");
        details.cityInput.setText("");
        details.updateDetailsLayout.performClick();
        assertEquals("Please enter lab city", details.cityInput.getError().toString());
        details.cityInput.setText("Pune");
        details.updateDetailsLayout.performClick();
        // With no picked place the update is refused with a toast, so the store keeps its city and
        // still has no location.
        assertEquals("Location not found, Please try maps for location.", ShadowToast.getTextOfLatestToast());
        assertEquals("Pune", lab().getString("labCity"));
        assertFalse(lab().has("location"));
        // a picked place with a short address still gives the location
        PlacePicker.setPickedPlace(new PlaceEntity("Camp, Pune, India", new LatLng(18.53, 73.88)));
        details.showMapButton.performClick();
        Intent picker = shadowOf(details).getNextStartedActivityForResult().intent;
        shadowOf(details).receiveResult(picker, Activity.RESULT_OK, picker);
        assertEquals("18.53,73.88", text(details, R.id.txtLocation));
    }

    /**
     * Opens the time picker through the given button, sets the hour with minute 0, and presses the
     * positive button to apply it.
     */
    private static void time(Button button, int hour) {
        button.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void timingsPerDayAreAddedCheckedRemovedAndSaved() throws Exception {
        CentreDetailActivity details = details();
        details.timingButton.performClick();
        CentreTimingActivity timing = follow(details);
        waitUntil(() -> timing.progressBar.getVisibility() == View.GONE);
        edit(timing);
        // Per-day mode is shown, and spinner index 1 selects the day that the stored entry later
        // records as "1". idle() lets the selection take effect before times are picked.
        timing.showPerDayButton.performClick();
        timing.daySpinner.setSelection(1);
        idle();
        time(timing.startTimeButton, 9);
        time(timing.endTimeButton, 13);
        // This adds 9:00 to 13:00 for that day.
        timing.addHoursButton.performClick();
        // a second row for Monday must start after the first one ends
        time(timing.startTimeButton, 12);
        time(timing.endTimeButton, 17);
        timing.addHoursButton.performClick();
        // A 12:00 start overlaps the 9:00 to 13:00 row, so it is refused with a toast.
        assertEquals("Invalid timing", ShadowToast.getTextOfLatestToast());
        // Only the start changes here. The end stays at 17:00 from the earlier pick, so the
        // accepted row is 14:00 to 17:00.
        time(timing.startTimeButton, 14);
        timing.addHoursButton.performClick();
        timing.daySpinner.setSelection(2);
        idle();
        time(timing.startTimeButton, 10);
        time(timing.endTimeButton, 11);
        timing.addHoursButton.performClick();
        // Three rows exist after another row for the next day. Removing the third leaves the two
        // rows for day 1.
        assertEquals(3, timing.inflateContainer.getChildCount());
        timing.inflateContainer.getChildAt(2).findViewById(R.id.btnRemoveTiming).performClick();
        assertEquals(2, timing.inflateContainer.getChildCount());
        timing.saveLayout.performClick();
        waitUntil(() -> "Centre timings updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray stored = lab().getJSONArray("timings");
        assertEquals(2, stored.length());
        // Times are stored with seconds, so 14:00 becomes "14:00:00". The save layout hides once
        // the save succeeds.
        assertEquals("1", stored.getJSONObject(1).getString("day"));
        assertEquals("14:00:00", stored.getJSONObject(1).getString("from"));
        assertEquals("17:00:00", stored.getJSONObject(1).getString("to"));
        assertFalse(shown(timing, R.id.layoutSaveTiming));
    }

    @Test
    public void resourcesShowTheCentreImagesAndAnUploadReplacesOne() throws Exception {
        CentreDetailActivity details = details();
        details.resourcesButton.performClick();
        CentreResourcesActivity resources = follow(details);
        // The logo is loaded asynchronously, and the test waits until the image view has a
        // drawable.
        waitUntil(() -> resources.logoImage.getDrawable() != null);
        resources.centreLogoLayout.performClick();
        // The upload layout appears only after some time, so the looper is advanced by 300 ms
        // before checking that it is shown.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(shown(resources, R.id.layoutUploadLogo));
        // Permissions are granted before the logo tap, ahead of picking from the gallery.
        Screens.grant();
        resources.logoImage.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryLayout).performClick();
        Screens.pickImage(resources);
        waitUntil(() -> resources.progressBar.getVisibility() == View.GONE);
        JSONObject logo = null;
        // The upload whose uploadFlag is "1" is taken as the logo's. The last such upload wins,
        // and it must carry the centre's labId 1.
        for (JSONObject upload : server.store.list("uploads")) if (upload.optString("uploadFlag").equals("1")) logo = upload;
        assertNotNull(logo);
        assertEquals(1, logo.getInt("labId"));
    }

    @Test
    public void theDoctorsProfileIsUpdatedWithAPicture() throws Exception {
        // Logging in as drmehta and tapping the drawer's profile image opens UpdateProfile with
        // the doctor's details read-only.
        UpdateProfile profile = fromDrawer("drmehta", "doctor123", R.id.imgUpdateProfile);
        assertEquals("Dr. Anil Mehta", text(profile, R.id.txtnamedoc));
        assertEquals("mehta@clinic.example", profile.emailInput.getText().toString());
        assertFalse(profile.emailInput.isEnabled());
        profile.updateFab.performClick();
        // The edit button enables the fields only after a delay, so the looper is advanced by 600
        // ms first.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(profile.cityInput.isEnabled());
        profile.nameInput.setText("Dr. Anil K. Mehta");
        profile.cityInput.setText("Pune");
        profile.emailInput.setText("anil@clinic.example");
        profile.profilePicView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryLayout).performClick();
        Screens.pickImage(profile);
        // filePath stays "-" until the picked picture has been uploaded. Saving only after that
        // makes the stored profilePic the uploaded path.
        waitUntil(() -> !profile.filePath.equals("-"));
        profile.doneFab.performClick();
        waitUntil(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject doctor = server.store.find("doctors", "docId", 1);
        assertEquals("Dr. Anil K. Mehta", doctor.getString("docFullName"));
        assertEquals("Pune", doctor.getString("docCity"));
        assertEquals(profile.filePath, doctor.getString("profilePic"));
        assertNotNull(server.store.find("uploads", "filePath", profile.filePath));
    }
}
