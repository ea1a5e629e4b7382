/*
 * Click listener that does nothing, so the view accepts taps with no effect.
 */
package app.ui;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    public EmptyClickListener(final ConfirmedAppointmentsFragment.AppointmentsAdapter holder) {
    }

    @Override
    public void onClick(View v) {
        return;
    }
}
