/*
 * Handles a click from any view the same way. Of the five images, only tabFour stays visible. The
 * dialog's filterType becomes 4, and 4 is also saved through its dbHelper. The dialog then reloads
 * its default date range and resets refreshState to 0. prefDialog is dismissed last, after every
 * state change.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

public class DialogTabListener implements View.OnClickListener {
    public final AccessionFragment dialog;
    public final ImageView tabOne;
    public final ImageView tabTwo;
    public final ImageView tabThree;
    public final ImageView tabFour;
    public final ImageView tabFive;

    public DialogTabListener(AccessionFragment dialog, ImageView tabOne, ImageView tabTwo, ImageView tabThree, ImageView tabFour, ImageView tabFive) {
        this.dialog = dialog;
        this.tabOne = tabOne;
        this.tabTwo = tabTwo;
        this.tabThree = tabThree;
        this.tabFour = tabFour;
        this.tabFive = tabFive;
    }

    @Override
    public void onClick(View view) {
        tabOne.setVisibility(View.GONE);
        tabTwo.setVisibility(View.GONE);
        tabThree.setVisibility(View.GONE);
        tabFour.setVisibility(View.VISIBLE);
        tabFive.setVisibility(View.GONE);
        dialog.filterType = 4;
        dialog.dbHelper.setAccessedAccessionPref(4);
        dialog.loadDefaultDateRange();
        dialog.refreshState = 0;
        dialog.prefDialog.dismiss();
    }
}
