/*
 * Colors the centre address label while its field has focus: one fixed color when focus arrives
 * and another when it leaves. It reaches the label through the activity's public field.
 */
package app.ui.handlers;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.DrawerOptionActivities.CentreDetailActivity;

public class CentreDetailsFocusListener implements View.OnFocusChangeListener {
    public final CentreDetailActivity activity;

    public CentreDetailsFocusListener(CentreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus)
            activity.addressLabel.setTextColor(Color.parseColor("#ffcc00"));
        else
            activity.addressLabel.setTextColor(Color.parseColor("#818181"));
    }
}
