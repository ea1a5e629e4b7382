/*
 * Colours the referral label yellow while its field has focus and returns it to grey when focus
 * leaves. The label tracks focus on each change, so it always reflects the current focus.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.SaveBillActivity;

/**
 * Only the referral label is recoloured; the view passed in is not touched.
 */
public class SaveBillFocusListenerD implements View.OnFocusChangeListener {
    public final SaveBillActivity activity;

    public SaveBillFocusListenerD(SaveBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.referralLabel.setTextColor(Color.parseColor("#ffcc00"));
        } else {
            activity.referralLabel.setTextColor(Color.parseColor("#818181"));
        }
    }
}
