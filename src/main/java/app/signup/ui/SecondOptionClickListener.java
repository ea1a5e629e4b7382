/*
 * Selects choice 1 of the first group: it hides that group's error, tints both of its radios,
 * calls toggleRadioPair with the first radio first and the second radio second, and stores 1 in
 * firstGroupChoice.
 */
package app.signup.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.cyvitia.GetLivehealth.SignUp_Other_details;

/**
 * Radio group select.
 */
public class SecondOptionClickListener implements View.OnClickListener {

    public final SignUp_Other_details details;

    public SecondOptionClickListener(SignUp_Other_details details) {
        this.details = details;
    }

    @Override
    public void onClick(View v) {
        details.firstGroupError.setVisibility(View.GONE);
        // setButtonTintList exists only from API 21, so older devices keep the default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            details.firstGroupFirstRadio
                    .setButtonTintList(ColorStateList.valueOf(Color
                            .parseColor("#ffcc00"))); // set the color tint
            details.firstGroupSecondRadio
                    .setButtonTintList(ColorStateList.valueOf(Color
                            .parseColor("#ffcc00"))); // set the color tint
        }
        details.toggleRadioPair(details.firstGroupFirstRadio, details.firstGroupSecondRadio);
        details.firstGroupChoice = 1;
    }
}
