/*
 * Colours the area label yellow while its field has focus and returns it to grey when focus
 * leaves. Only that label changes; the view passed in is not touched.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.TakeNewAppointmentActivity;

public class TakeAppointmentFocusListenerF2 implements View.OnFocusChangeListener {
    public final TakeNewAppointmentActivity activity;

    public TakeAppointmentFocusListenerF2(TakeNewAppointmentActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.areaLabel.setTextColor(Color.parseColor("#ffcc00"));
        } else {
            activity.areaLabel.setTextColor(Color.parseColor("#818181"));
        }
    }
}
