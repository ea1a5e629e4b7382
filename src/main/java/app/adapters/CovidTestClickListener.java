/*
 * Handles a tap on a COVID test card by gathering the test's fields and the current order's
 * patient and bill details into JSON. It then opens the ProcessTest screen with that JSON as the
 * "data" extra. The order details come from the activity held by the order handler that the
 * adapter's callback leads to, so nothing happens until both the callback and that handler's
 * listener are set.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvitia.covid19.ProcessOrder;
import com.cyvitia.covid19.ProcessTest;

import app.core.adapters.TestGroupAdapter;
import app.ui.CovidTestRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class CovidTestClickListener implements View.OnClickListener {

    public final CovidTestRecord item;
    public final CovidTestAdapter adapter;

    public CovidTestClickListener(CovidTestAdapter adapter, CovidTestRecord item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        CovidTestAdapter.CovidTestListener listener = adapter.callback;
        if (listener != null) {
            CovidTestRecord record = item;
            // The callback must be a CovidTestSelectListener and the order adapter's listener a
            // ProcessOrder.CovidOrderHandler; other types throw ClassCastException.
            TestGroupAdapter.ItemListener orderListener = ((CovidTestSelectListener) listener).orderAdapter.listener;
            if (orderListener != null) {
                ProcessOrder.CovidOrderHandler handler = (ProcessOrder.CovidOrderHandler) orderListener;
                // Pass the selected test together with the order details to the test screen
                JSONObject object = new JSONObject();
                try {
                    object.put("labReportId", record.labReportId);
                    object.put("manualSampleID", record.manualSampleId);
                    object.put("testName", record.testName);
                    object.put("autoSampleId", record.autoSampleId);
                    object.put("sampleType", record.sampleType);
                    object.put("orderNumber", handler.activity.orderNumber);
                    object.put("patientName", handler.activity.patientName);
                    object.put("age", handler.activity.age);
                    object.put("gender", handler.activity.gender);
                    // billId is stored as a number, so it must parse as a decimal int; otherwise
                    // NumberFormatException leaves onClick, since only JSONException is caught
                    // below.
                    object.put("billId", Integer.parseInt(handler.activity.billId));
                    Activity activity = handler.activity;
                    Intent intent = new Intent(activity.getApplicationContext(), ProcessTest.class);
                    intent.putExtra("data", object.toString());
                    activity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
