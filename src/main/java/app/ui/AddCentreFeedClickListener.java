package app.ui;

import android.view.View;

import com.cyvitia.AddCentreFeedActivity;

public class AddCentreFeedClickListener implements View.OnClickListener {

    public final AddCentreFeedActivity activity;

    public AddCentreFeedClickListener(AddCentreFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Selects the important feed type: its layout is passed first and category becomes
        // 2.
        activity.highlightSelectedLayout(activity.importantLayout, activity.promotionLayout,
                activity.warningLayout, activity.informationLayout);
        activity.category = 2;
    }
}
