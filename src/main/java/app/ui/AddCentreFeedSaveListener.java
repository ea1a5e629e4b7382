/*
 * Click handler on the new feed post screen. It sets the post category held by the activity and
 * has the activity's highlightSelectedLayout mark the matching option among the four.
 */
package app.ui;

import android.view.View;

import com.cyvitia.AddCentreFeedActivity;

public class AddCentreFeedSaveListener implements View.OnClickListener {
    public final AddCentreFeedActivity activity;

    public AddCentreFeedSaveListener(AddCentreFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Selects the promotional type: promotionLayout is passed last and category becomes 3.
        activity.highlightSelectedLayout(activity.importantLayout, activity.informationLayout,
                activity.warningLayout, activity.promotionLayout);
        activity.category = 3;
    }
}
