/*
 * Focus handler for the new feed post screen that colours the activity's titleTextView. It ignores
 * the view it is given, so it only fits the title field.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.AddCentreFeedActivity;

/**
 * Tints the title label #ffcc00 while its field has focus and #818181 once focus leaves.
 */
public class AddCentreFeedFocusListener implements View.OnFocusChangeListener {
    public final AddCentreFeedActivity activity;

    public AddCentreFeedFocusListener(AddCentreFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.titleTextView.setTextColor(Color.parseColor(hasFocus ? "#ffcc00" : "#818181"));
    }
}
