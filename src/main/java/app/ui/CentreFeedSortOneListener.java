package app.ui;

import android.view.View;

import com.cyvitia.AddCentreFeedActivity;

public class CentreFeedSortOneListener implements View.OnClickListener {
    public final AddCentreFeedActivity activity;

    public CentreFeedSortOneListener(AddCentreFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Highlighting these layouts in this order and setting category to 2 describe one
        // choice, so change them together.
        this.activity.highlightSelectedLayout(
                this.activity.importantLayout,
                this.activity.promotionLayout,
                this.activity.warningLayout,
                this.activity.informationLayout
        );
        this.activity.category = 2;
    }
}
