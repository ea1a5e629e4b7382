/*
 * Colours the comment label yellow while its field has focus and returns it to grey when focus
 * leaves. The label tracks focus on each change, so it always reflects the current focus.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.SaveBillActivity;

/**
 * Only the comment label is recoloured; the view passed in is not touched.
 */
public class SaveBillFocusListenerF implements View.OnFocusChangeListener {
    public final SaveBillActivity activity;

    public SaveBillFocusListenerF(SaveBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.commentLabel.setTextColor(Color.parseColor("#ffcc00"));
        } else {
            activity.commentLabel.setTextColor(Color.parseColor("#818181"));
        }
    }
}
