/*
 * Click handler for one accession row. It reads the AccessionRecord at the position stored at
 * construction, creates a BarcodeScannerDialog with the adapter's context and ScannerDialog style,
 * and attaches a SampleUpdateListener carrying the adapter, the record and the position.
 */
package app.ui;

import android.view.View;

import com.cyvitia.R;

import app.barcode.ui.BarcodeScannerDialog;
import app.ui.AccessionRecord;

public class ScannerOpenClickListener implements View.OnClickListener {
    public final PendingAccessionFragment.AccessionAdapter adapterHolder;
    public final int position;

    @Override
    public void onClick(View view) {
        // The record is read at click time, using the position captured when the listener was
        // created.
        AccessionRecord record = adapterHolder.accessions.get(this.position);
        int position = this.position;
        BarcodeScannerDialog dialog = new BarcodeScannerDialog(this.adapterHolder.context, R.style.ScannerDialog);
        dialog.listener = new SampleUpdateListener(this.adapterHolder, record, position);
    }

    public ScannerOpenClickListener(PendingAccessionFragment.AccessionAdapter adapterHolder, int i) {
        super();
        this.adapterHolder = adapterHolder;
        this.position = i;
    }
}
