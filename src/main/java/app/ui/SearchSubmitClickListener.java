/*
 * Passes the text view's content, with leading and trailing whitespace trimmed, to the report
 * fragment's dialNumber; for example, " 12345 " becomes "12345".
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

public class SearchSubmitClickListener implements View.OnClickListener {
    public final ReportFragment.ApproveReportTask owner;
    public final TextView textView;

    public SearchSubmitClickListener(ReportFragment.ApproveReportTask owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.dialNumber(textView.getText().toString().trim());
    }
}
