/*
 * Click handler bound to one AddCentreFeedActivity. Each click changes only that activity's state:
 * the layout highlight first, then its category field.
 */
package app.ui;

import android.view.View;

import com.cyvitia.AddCentreFeedActivity;

/**
 * Passes importantLayout first to highlightSelectedLayout and sets category to 4.
 */
public class CentreFeedClickListener implements View.OnClickListener {
    public final AddCentreFeedActivity activity;

    @Override
    public void onClick(View view) {
        this.activity.highlightSelectedLayout(this.activity.importantLayout, this.activity.informationLayout, this.activity.promotionLayout, this.activity.warningLayout);
        this.activity.category = 4;
    }

    public CentreFeedClickListener(AddCentreFeedActivity activity) {
        super();
        this.activity = activity;
    }
}
