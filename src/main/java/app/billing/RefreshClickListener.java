/*
 * Switches the bill history screen to its second filter and reloads it, using the six icons given
 * to the constructor and the owner's dialog, progress view and fetch.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

/// Refresh-tab listener -- shows only the second icon, dismisses the menu
/// dialog, shows the progress UI, and re-fetches the bill list.
public class RefreshClickListener implements View.OnClickListener {

    public final BillHistoryFragment owner;
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final ImageView iconFour;
    public final ImageView iconFive;
    public final ImageView iconSix;

    public RefreshClickListener(BillHistoryFragment owner, ImageView iconOne,
            ImageView iconTwo, ImageView iconThree, ImageView iconFour,
            ImageView iconFive, ImageView iconSix) {
        this.owner = owner;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
        this.iconSix = iconSix;
    }

    @Override
    public void onClick(View clickedView) {
        // Each icon's visibility is set outright, so the result does not depend on which icon was
        // showing before.
        iconOne.setVisibility(View.GONE);
        iconTwo.setVisibility(View.VISIBLE);
        iconThree.setVisibility(View.GONE);
        iconFour.setVisibility(View.GONE);
        iconFive.setVisibility(View.GONE);
        iconSix.setVisibility(View.GONE);
        // Filter 2 goes with iconTwo, the only icon left visible.
        owner.selectedFilter = 2;
        owner.dialog.dismiss();
        owner.showProgress();
        // getActivity() returns non-null only while the fragment is attached.
        Toast.makeText(owner.getActivity().getApplicationContext(),
                "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
        // The fetch comes last, after the dialog is closed and the progress UI and toast are up.
        owner.fetchBills();
    }
}
