/*
 * Closes the finance screen's calendar dialog on tap. The dialog must already be set on the
 * activity, because the handler dereferences it directly.
 */
package app.ui.handlers;

import android.view.View;

import com.cyvitia.DrawerOptionActivities.Finance_new_activity;

public class FinanceDismissListener implements View.OnClickListener{
    public final Finance_new_activity activity;
    public FinanceDismissListener(Finance_new_activity finance_new_activity) {
        this.activity = finance_new_activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.calendarDialog.dismiss();
    }
}
