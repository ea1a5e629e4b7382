/*
 * Selects the first of five filter options in the accession fragment's preference dialog. Only the
 * first icon is shown, and filterType and the stored accession preference become 1. The default
 * date range is then reloaded, refreshState is reset to 0, and the dialog closes.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class PaymentOptionClickOne implements View.OnClickListener {
    public final AccessionFragment owner;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;

    public PaymentOptionClickOne(AccessionFragment owner, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon, ImageView fifthIcon) {
        this.owner = owner;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
    }

    @Override
    public void onClick(View v) {
        firstIcon.setVisibility(View.VISIBLE);
        secondIcon.setVisibility(View.GONE);
        thirdIcon.setVisibility(View.GONE);
        fourthIcon.setVisibility(View.GONE);
        fifthIcon.setVisibility(View.GONE);
        // filterType changes before loadDefaultDateRange runs, so the reload can read the new
        // choice. This option saves the preference before the reload.
        owner.filterType = 1;

        this.owner.dbHelper.setAccessedAccessionPref(1);
        owner.loadDefaultDateRange();
        owner.refreshState = 0;
        this.owner.prefDialog.dismiss();
    }
}
