/*
 * Selects the second of five filter options in the accession fragment's preference dialog. Only
 * the second icon is shown and filterType becomes 2. The default date range is then reloaded, the
 * stored preference is set to 2, refreshState is reset to 0, and the dialog closes.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class PaymentOptionClickTwo implements View.OnClickListener {
    public final AccessionFragment owner;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;

    public PaymentOptionClickTwo(AccessionFragment owner, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon, ImageView fifthIcon) {
        this.owner = owner;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
    }

    @Override
    public void onClick(View v) {
        firstIcon.setVisibility(View.GONE);
        secondIcon.setVisibility(View.VISIBLE);
        thirdIcon.setVisibility(View.GONE);
        fourthIcon.setVisibility(View.GONE);
        fifthIcon.setVisibility(View.GONE);
        owner.filterType = 2;

        // Here the reload happens before the preference is saved, the reverse of the first
        // option's order.
        owner.loadDefaultDateRange();

        this.owner.dbHelper.setAccessedAccessionPref(2);
        owner.refreshState = 0;
        this.owner.prefDialog.dismiss();
    }
}
