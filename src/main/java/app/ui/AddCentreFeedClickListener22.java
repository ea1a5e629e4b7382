/*
 * Tap handler for a feed category choice that calls highlightSelectedLayout with the information
 * layout first, then promotion, warning and important, and then sets the activity's category field
 * to 1.
 */
package app.ui;

import android.view.View;

import com.cyvitia.AddCentreFeedActivity;

public class AddCentreFeedClickListener22 implements View.OnClickListener {
    public final AddCentreFeedActivity activity;

    public AddCentreFeedClickListener22(AddCentreFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.highlightSelectedLayout(activity.informationLayout,
                activity.promotionLayout, activity.warningLayout, activity.importantLayout);
        activity.category = 1;
    }
}
