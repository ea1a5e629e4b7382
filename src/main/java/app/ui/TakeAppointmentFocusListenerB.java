/*
 * Colours the mobile label yellow while its field has focus and returns it to grey when focus
 * leaves. Only that label changes; the view passed in is not touched.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.TakeNewAppointmentActivity;

public class TakeAppointmentFocusListenerB implements View.OnFocusChangeListener {
    public final TakeNewAppointmentActivity activity;

    public TakeAppointmentFocusListenerB(TakeNewAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.mobileLabel.setTextColor(Color.parseColor("#ffcc00"));
        } else {
            activity.mobileLabel.setTextColor(Color.parseColor("#818181"));
        }

    }
}
