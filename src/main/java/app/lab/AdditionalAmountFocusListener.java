/*
 * On each focus change of the field it is attached to, sets the colour of the activity's
 * addAmountText. It uses one fixed colour string while the field has focus and the other once
 * focus leaves. Color.parseColor parses the chosen string on every change.
 */
package app.lab;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.SaveBillActivity;

/**
 * Highlights the additional amount label while its field has focus and greys it otherwise.
 */
public class AdditionalAmountFocusListener implements View.OnFocusChangeListener {
    public final SaveBillActivity activity;

    public AdditionalAmountFocusListener(SaveBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.addAmountText.setTextColor(Color.parseColor(hasFocus ? "#ffcc00" : "#818181"));
    }
}
