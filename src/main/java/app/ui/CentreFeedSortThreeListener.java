package app.ui;

import android.view.View;

import com.cyvitia.AddCentreFeedActivity;

public class CentreFeedSortThreeListener implements View.OnClickListener {
    public final AddCentreFeedActivity activity;

    public CentreFeedSortThreeListener(AddCentreFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Highlighting these layouts in this order and setting category to 4 describe one
        // choice, so change them together.
        this.activity.highlightSelectedLayout(
                this.activity.importantLayout,
                this.activity.informationLayout,
                this.activity.promotionLayout,
                this.activity.warningLayout
        );
        this.activity.category = 4;
    }
}
