/*
 * Handles a click on one accession row. It creates a barcode scanner dialog with the adapter's
 * context and attaches a BarcodeCaptureCallback, which receives the adapter, the accession at this
 * row and the row index.
 */
package app.ui;

import android.view.View;

import com.cyvitia.R;

import app.barcode.ui.BarcodeScannerDialog;

/**
 * Scan of an accessed sample's card: opens the barcode scanner, whose result is confirmed and sent
 * as the sample's new barcode by BarcodeCaptureCallback.
 */
public class ScanAndUpdateClickListener implements View.OnClickListener {
    public final AccessionFragment.AccessionAdapter holder;
    /**
     * Fixed when the listener is made. The accession is then looked up by this index at click
     * time, not when the listener is created.
     */
    public final int position;

    public ScanAndUpdateClickListener(AccessionFragment.AccessionAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A new dialog is created on every click.
        BarcodeScannerDialog dialog = new BarcodeScannerDialog(holder.context, R.style.ScannerDialog);
        dialog.listener = new BarcodeCaptureCallback(holder, holder.accessions.get(position), position);
    }
}
