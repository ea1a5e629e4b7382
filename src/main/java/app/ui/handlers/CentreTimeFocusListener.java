/*
 * Recolours the otherDetailsLabel of a CentreDetailActivity as the listened view's focus changes:
 * "#ffcc00" while it holds focus and "#818181" once focus leaves, so the label follows that
 * field's focus state.
 */
package app.ui.handlers;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.CentreDetailActivity;

public class CentreTimeFocusListener implements View.OnFocusChangeListener {
    public final CentreDetailActivity activity;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            activity.otherDetailsLabel.setTextColor(Color.parseColor("#ffcc00"));
        } else {
            activity.otherDetailsLabel.setTextColor(Color.parseColor("#818181"));
        }
    }

    public CentreTimeFocusListener(CentreDetailActivity activity) {
        this.activity = activity;
    }
}
