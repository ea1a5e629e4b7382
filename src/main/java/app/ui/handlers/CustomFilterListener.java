/*
 * Handles a tap on the Custom range row of the bill history filter. It hides the five other rows'
 * ticks and shows this row's tick. It then logs a "Custom Range" analytics event and calls
 * BillingHistory.showDatePicker with 0.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.ImageView;

import com.cyvitia.DrawerOptionActivities.BillingHistory;

/**
 * The Custom range row of the bill history filter dialog. It marks the row and opens the two date
 * pickers; picking the end date closes the dialog, sets filterType 9 and fetches the range.
 */
public class CustomFilterListener implements View.OnClickListener {
    private final BillingHistory history;
    private final ImageView iconOne;
    private final ImageView iconTwo;
    private final ImageView iconThree;
    private final ImageView iconFour;
    private final ImageView iconFive;
    private final ImageView selectedIcon;

    public CustomFilterListener(BillingHistory history, ImageView a, ImageView b, ImageView c,
                                ImageView d, ImageView e, ImageView selected) {
        this.history = history;
        this.iconOne = a;
        this.iconTwo = b;
        this.iconThree = c;
        this.iconFour = d;
        this.iconFive = e;
        this.selectedIcon = selected;
    }

    @Override
    public void onClick(View v) {
        // All five are hidden before the selected icon is shown, so exactly one tick stays visible
        // whichever row was ticked before.
        iconOne.setVisibility(View.GONE);
        iconTwo.setVisibility(View.GONE);
        iconThree.setVisibility(View.GONE);
        iconFour.setVisibility(View.GONE);
        iconFive.setVisibility(View.GONE);
        selectedIcon.setVisibility(View.VISIBLE);
        history.getAnalytics().logEvent("Custom Range");
        history.showDatePicker(0);
    }
}
