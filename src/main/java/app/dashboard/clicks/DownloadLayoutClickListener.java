/*
 * Calls the same showExportDialogUtc as DownloadImageClickListener, so both controls lead to one
 * dialog and one report.
 */
package app.dashboard.clicks;

import android.view.View;

/**
 * Opens the PDF or Excel choice for the finance report of a centre's finance page.
 */
public class DownloadLayoutClickListener implements View.OnClickListener {
    public final FinanceMultiCentreFragment fragment;

    public DownloadLayoutClickListener(FinanceMultiCentreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showExportDialogUtc();
    }
}
