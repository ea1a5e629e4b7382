/*
 * Recolours the websiteLabel of a CentreDetailActivity as the listened view's focus changes:
 * "#ffcc00" while it holds focus and "#818181" once focus leaves, so the label follows that
 * field's focus state.
 */
package app.ui.handlers;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.CentreDetailActivity;

public class CentreNameFocusListener implements View.OnFocusChangeListener {
    public final CentreDetailActivity activity;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            activity.websiteLabel.setTextColor(Color.parseColor("#ffcc00"));
        } else {
            activity.websiteLabel.setTextColor(Color.parseColor("#818181"));
        }
    }

    public CentreNameFocusListener(CentreDetailActivity activity) {
        this.activity = activity;
    }
}
