/*
 * Handles a click that switches the accession fragment to filter type 8. It leaves only the third
 * of five icons visible, saves the choice through the fragment's database helper, reloads the
 * default date range and closes the preference dialog. The fragment's public fields are read and
 * written only at click time, so dbHelper and prefDialog must be set before any click.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class DeleteModeClickListener implements View.OnClickListener {
     public final AccessionFragment host;

    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;


    public DeleteModeClickListener(AccessionFragment host,
                                    ImageView firstIcon,
                                    ImageView secondIcon,
                                    ImageView thirdIcon,
                                    ImageView fourthIcon,
                                    ImageView fifthIcon) {
        this.host = host;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
    }


    @Override
    public void onClick(View v) {
        this.firstIcon.setVisibility(View.GONE);
        this.secondIcon.setVisibility(View.GONE);
        this.thirdIcon.setVisibility(View.VISIBLE);
        this.fourthIcon.setVisibility(View.GONE);
        this.fifthIcon.setVisibility(View.GONE);
        // filterType is assigned before the save so that the stored preference and the in-memory
        // filter match when loadDefaultDateRange runs.
        this.host.filterType = 8;
        this.host.dbHelper.setAccessedAccessionPref(this.host.filterType);
        this.host.loadDefaultDateRange();
        this.host.refreshState = 0;
        this.host.prefDialog.dismiss();
    }
}
