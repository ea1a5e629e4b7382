/*
 * Handles one option of the bill-history status filter dialog. It leaves iconPartial as the only
 * visible status icon of the six, stores filter value 4 on the fragment, closes the fragment's
 * dialog, shows progress and a toast, and then asks the fragment to fetch bills again.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class StatusCompletedClickListener implements View.OnClickListener {
    public final ImageView iconCompleted;
    public final ImageView iconPartial;
    public final ImageView iconFailed;
    public final ImageView iconOther;
    public final ImageView iconInProgress;
    public final ImageView iconPending;
    public final BillHistoryFragment form;

    public StatusCompletedClickListener(BillHistoryFragment form,ImageView iconPending,ImageView iconInProgress,ImageView iconCompleted,ImageView iconPartial,ImageView iconFailed,ImageView iconOther) {
        this.form = form;
        this.iconPending = iconPending;
        this.iconInProgress = iconInProgress;
        this.iconCompleted = iconCompleted;
        this.iconPartial = iconPartial;
        this.iconFailed = iconFailed;
        this.iconOther = iconOther;
    }

    @Override
    public void onClick(View v) {
        iconPending.setVisibility(View.GONE);
        iconInProgress.setVisibility(View.GONE);
        iconCompleted.setVisibility(View.GONE);
        iconPartial.setVisibility(View.VISIBLE);
        iconFailed.setVisibility(View.GONE);
        iconOther.setVisibility(View.GONE);
        // selectedFilter is written before fetchBills is called. The dialog is dismissed through
        // the fragment's own dialog field, so that field must be set while this listener can be
        // clicked.
        form.selectedFilter = 4;
        form.dialog.dismiss();
        form.showProgress();
        // The toast uses the fragment's activity, so the fragment must still be attached when the
        // option is tapped.
        Toast.makeText(form.getActivity().getApplicationContext(), "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
        form.fetchBills();
    }
}
