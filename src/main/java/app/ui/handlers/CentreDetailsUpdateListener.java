/*
 * Validates the centre details form and, if it passes, sends the update. Each tap first logs an
 * analytics event, then checks contact, email and city in that order, stopping at the first
 * failure with an error on that field. A missing location stops it with a toast. On success it
 * gathers form inputs and activity state into a request map and runs the activity's update task.
 */
package app.ui.handlers;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.support.RequestBuilder;
import com.cyvitia.DrawerOptionActivities.CentreDetailActivity;
import com.cyvitia.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.HashMap;

public class CentreDetailsUpdateListener implements View.OnClickListener {
    public final CentreDetailActivity activity;

    public CentreDetailsUpdateListener(CentreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Answers analytics = Answers.getInstance();
        CustomEvent event = new CustomEvent("Centre Details");
        event.putCustomAttribute("Update Details", activity.userName);
        analytics.logCustom(event);
        // Every deeper branch returns, so the error at the end is reached only when the contact
        // field is empty.
        if (!activity.isFieldEmpty(activity.contactInput) && !RequestBuilder.matchesText(activity.contactInput, "")) {
            // The contact must be exactly ten digits: 9876543210 passes, while 98765 43210 or
            // +919876543210 fails.
            if (!activity.contactInput.getText().toString().matches("^\\d{10}$")) {
                activity.contactInput.setError("Please enter valid contact");
                return;
            } else if (!activity.isFieldEmpty(activity.emailInput) && !RequestBuilder.matchesText(activity.emailInput, "")) {
                if (!activity.emailInput.getText().toString().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                    activity.emailInput.setError("Please enter valid email");
                    return;
                } else if (!activity.isFieldEmpty(activity.cityInput) && !RequestBuilder.matchesText(activity.cityInput, "")) {
                    // location is filled elsewhere in the activity; a null or empty value refuses
                    // the update.
                    if (activity.location == null || activity.location.equals("")) {
                        Toast.makeText(activity.context, "Location not found, Please try maps for location.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Joins the speciality rows' text with commas: rows A, B, C give A, then A,B,
                    // then A,B,C. Index 0 overwrites specialityList, so a value from an earlier
                    // tap is not prefixed; with no rows the old value stays.
                    for (int i = 0; i < activity.newSpecialityTarget.getChildCount(); i++) {
                        String charSequence = ((TextView) activity.newSpecialityTarget.getChildAt(i).findViewById(R.id.txtSpecialityList)).getText().toString();
                        if (i != 0) {
                            charSequence = activity.specialityList + "," + charSequence;
                        }
                        activity.specialityList = charSequence;
                    }
                    // With a secondary contact both numbers go out as primary,secondary, e.g.
                    // 9876543210,9123456789; otherwise only the primary is sent.
                    if (!(activity.secContactInput.getText().toString() == null || RequestBuilder.matchesText(activity.secContactInput, ""))) {
                        activity.addressSnapshot = activity.contactInput.getText().toString() + "," + activity.secContactInput.getText().toString();
                    }
                    else activity.addressSnapshot = activity.contactInput.getText().toString();
                    activity.updateMode = 1;
                    final HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("labAddress", activity.addressInput.getText().toString());
                    hashMap.put("labSpeciality", activity.specialityList);
                    hashMap.put("labType", activity.functioningInput.getText().toString());
                    hashMap.put("labWebsite", activity.websiteInput.getText().toString());
                    hashMap.put("labContact", activity.addressSnapshot);
                    hashMap.put("labEmail", activity.emailInput.getText().toString());
                    hashMap.put("labArea", activity.areaInput.getText().toString());
                    hashMap.put("labCity", activity.cityInput.getText().toString());
                    hashMap.put("otherDetails", activity.otherDetailsInput.getText().toString());
                    hashMap.put("token", activity.userSession.token);
                    hashMap.put("updateFlag", "1");
                    hashMap.put("labLocation", activity.location);
                    hashMap.put("labTimingsFrom", activity.timingsFrom);
                    hashMap.put("labTimingsTo", activity.timingsTo);
                    // The log below works on a copy, since removing the token from hashMap itself
                    // would strip it from the map handed to the task.
                    activity.new UpdateCentreTask(hashMap).execute(new Void[0]);
                    // Keep the session token out of the log
                    HashMap<String, String> loggedMap = new HashMap<>(hashMap);
                    loggedMap.remove("token");
                    Log.e("CENTER DATA", String.valueOf(loggedMap));
                    return;
                } else {
                    activity.cityInput.setError("Please enter lab city");
                    return;
                }
            } else {
                activity.emailInput.setError("Please enter lab email");
                return;
            }
        }
        activity.contactInput.setError("Please enter lab contact");
    }
}
