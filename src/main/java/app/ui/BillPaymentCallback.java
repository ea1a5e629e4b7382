/*
 * Settles a locally stored survey dump after its bill is posted. A created bill deletes the dump
 * row for requestId. A failure deletes the row only when the message is "duplicate barcode found"
 * in any letter case; every other failure leaves the dump stored.
 */
package app.ui;

import android.util.Log;

import com.cyvitia.CovidQuestionnaire;

import app.billing2.BillCreateTask;
import app.db.DatabaseHelper;

public class BillPaymentCallback implements BillCreateTask.BillCreateListener {

    public final DatabaseHelper paymentHolder;
    public final int requestId;

    public BillPaymentCallback(CovidQuestionnaire.ConnectivityReceiver connectivityReceiver, DatabaseHelper paymentHolder, int requestId) {
        this.paymentHolder = paymentHolder;
        this.requestId = requestId;
    }

    @Override
    public void onBillCreated(int billId) {
        Log.d("RESPONSE", "BILL DONE " + billId);
        this.paymentHolder.deleteSurveyDump(this.requestId);
    }

    @Override
    public void onFailure(String message) {
        Log.d("RESPONSE", "BILL FAILED -> " + message);
        if (message.toLowerCase().equals("duplicate barcode found")) {
            this.paymentHolder.deleteSurveyDump(this.requestId);
        }
    }
}
