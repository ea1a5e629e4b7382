/*
 * Handles the result of creating a bill by removing the matching local survey record in two cases:
 * when the bill is created, and when the server rejects it as a duplicate barcode.
 */
package app.covid;

import android.util.Log;

import app.billing2.BillCreateTask;
import app.db.DatabaseHelper;

import com.cyvitia.covid19.Covid19;

public class BillCallback implements BillCreateTask.BillCreateListener {

    private final Covid19 covid;
    private final DatabaseHelper sessionStore;
    private final int recordId;

    public BillCallback(Covid19 covid, DatabaseHelper sessionStore, int recordId) {
        this.covid = covid;
        this.sessionStore = sessionStore;
        this.recordId = recordId;
    }

    @Override
    public void onBillCreated(int billId) {
        Log.d("RESPONSE", "BILL DONE " + billId);
        // Once the bill exists, the stored record recordId is removed.
        sessionStore.deleteSurveyDump(recordId);
    }

    @Override
    public void onFailure(String msg) {
        Log.d("RESPONSE", "BILL FAILED -> " + msg);
        // The comparison ignores case, so "Duplicate Barcode Found" also deletes the record; any
        // other failure keeps it.
        if (msg.toLowerCase().equals("duplicate barcode found")) {
            sessionStore.deleteSurveyDump(recordId);
        }
    }
}
