/*
 * Recolours the bill screen's amount-paid label on focus changes of the view it is attached to:
 * one colour while focused, another after focus leaves.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;

import com.cyvitia.SaveBillActivity;

public class SaveBillFocusListener implements View.OnFocusChangeListener{

    public final SaveBillActivity activity;

    public SaveBillFocusListener(SaveBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.amountPaidLabel.setTextColor(hasFocus ? Color.parseColor("#ffcc00") : Color.parseColor("#818181"));
    }
}
