/*
 * Handles a click on option two of the owning fragment's filter dialog. It shows only the second
 * of five indicator icons and switches the fragment to filter mode 2, then applies the filter. It
 * also stores 2 as the pending-appointment preference, resets the fragment's refreshState and
 * dismisses dialog2.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class OptionViewClickListener implements View.OnClickListener
{
    public final PendingAppointmentsFragment owner;
    public final ImageView optionOneIcon;
    public final ImageView optionTwoIcon;
    public final ImageView optionThreeIcon;
    public final ImageView optionFourIcon;
    public final ImageView optionFiveIcon;

    public OptionViewClickListener(PendingAppointmentsFragment f, ImageView i1, ImageView i2, ImageView i3, ImageView i4, ImageView i5)
    {
        owner = f;
        optionOneIcon = i1;
        optionTwoIcon = i2;
        optionThreeIcon = i3;
        optionFourIcon = i4;
        optionFiveIcon = i5;
    }

    @Override
    public void onClick(View view)
    {
        optionOneIcon.setVisibility(View.GONE);
        optionTwoIcon.setVisibility(View.VISIBLE);
        optionThreeIcon.setVisibility(View.GONE);
        optionFourIcon.setVisibility(View.GONE);
        optionFiveIcon.setVisibility(View.GONE);
        // filterMode is set before applyFilterDates() is called, so the mode is already 2 when the
        // filter is applied.
        owner.filterMode=2;
        owner.applyFilterDates();
        owner.dbHelper.setPendingAppointmentPref(2);
        owner.refreshState=0;
        owner.dialog2.dismiss();
    }
}
