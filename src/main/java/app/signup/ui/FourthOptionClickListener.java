/*
 * Selects choice 0 of the second group: it hides secondGroupError, tints both of its radios, calls
 * toggleRadioPair with the second radio first and the first radio second, and stores 0 in
 * secondGroupChoice.
 */
package app.signup.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.cyvitia.GetLivehealth.SignUp_Other_details;

/**
 * Radio group select
 */
public class FourthOptionClickListener implements View.OnClickListener {

    public final SignUp_Other_details details;

    public FourthOptionClickListener(SignUp_Other_details details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {
        details.secondGroupError.setVisibility(View.GONE);
        // setButtonTintList exists only from API 21, so older devices keep the default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            details.secondGroupFirstRadio
                    .setButtonTintList(ColorStateList.valueOf(Color
                            .parseColor("#ffcc00"))); // set the color tint
            details.secondGroupSecondRadio
                    .setButtonTintList(ColorStateList.valueOf(Color
                            .parseColor("#ffcc00"))); // set the color tint
        }
        details.toggleRadioPair(details.secondGroupSecondRadio, details.secondGroupFirstRadio);
        details.secondGroupChoice = 0;
    }
}
