/*
 * Export button of the online payment section. Each tap goes straight to the fragment's
 * showExportDialog, with no check of its own.
 */
package app.dashboard.clicks;

import android.view.View;

/**
 * Opens the PDF or Excel choice for the online payment report of a centre's finance page.
 */
public class DownloadBillClickListener implements View.OnClickListener {
    public final FinanceMultiCentreFragment fragment;

    public DownloadBillClickListener(FinanceMultiCentreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showExportDialog();
    }
}
