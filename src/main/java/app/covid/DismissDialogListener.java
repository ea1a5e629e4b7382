/*
 * Click handler that closes the Covid19 screen's scanned-data dialog and then clears the field, so
 * later null checks such as the one in ReceiveSamplesListener see that it is gone.
 */
package app.covid;

import android.view.View;

import com.cyvitia.covid19.Covid19;

public class DismissDialogListener implements View.OnClickListener {
    private final Covid19.ScannedOrderTask owner;

    public DismissDialogListener(Covid19.ScannedOrderTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.covid.scannedDataDialog.dismiss();
        owner.covid.scannedDataDialog = null;
    }
}
