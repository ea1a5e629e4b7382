/*
 * Switches confirmed appointments to preset filter 8. It shows only the third of five images,
 * stores 8 in the fragment and through its database helper, reloads the preset range and closes
 * the dialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class ViewSwitchClickListener implements View.OnClickListener {

    public final ConfirmedAppointmentsFragment owner;
    public final ImageView firstPanel;
    public final ImageView secondPanel;
    public final ImageView thirdPanel;
    public final ImageView fourthPanel;
    public final ImageView fifthPanel;

    public ViewSwitchClickListener(ConfirmedAppointmentsFragment owner, ImageView firstPanel,
                                   ImageView secondPanel, ImageView thirdPanel,
                                   ImageView fourthPanel, ImageView fifthPanel) {
        this.owner = owner;
        this.firstPanel = firstPanel;
        this.secondPanel = secondPanel;
        this.thirdPanel = thirdPanel;
        this.fourthPanel = fourthPanel;
        this.fifthPanel = fifthPanel;
    }

    @Override
    public void onClick(View v) {
        firstPanel.setVisibility(View.GONE);
        secondPanel.setVisibility(View.GONE);
        thirdPanel.setVisibility(View.VISIBLE);
        fourthPanel.setVisibility(View.GONE);
        fifthPanel.setVisibility(View.GONE);

        // The same value 8 is kept in the fragment field and saved through databaseHelper, both
        // before loadPresetRange runs.
        owner.presetFilter = 8;

        owner.databaseHelper.setConfirmedAppointmentPref(8);

        owner.loadPresetRange();
        // refreshMode is reset to 0 only after loadPresetRange, so that call still sees the
        // previous refreshMode.
        owner.refreshMode = 0;

        owner.dialog.dismiss();

    }
}
