/*
 * Saves 0 under defaultCropPref, marks the choice by showing enabledIcon and hiding disabledIcon,
 * confirms with a toast, and closes the settings dialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvitia.Settings;
import app.support.RequestBuilder;

public class SettingsCropOffClickListener implements View.OnClickListener {
    public final Settings settings;
    public final ImageView enabledIcon;
    public final ImageView disabledIcon;

    public SettingsCropOffClickListener(Settings settings, ImageView enabledIcon, ImageView disabledIcon) {
        this.settings = settings;
        this.enabledIcon = enabledIcon;
        this.disabledIcon = disabledIcon;
    }

    @Override
    public void onClick(View view) {
        RequestBuilder.putInt(settings.prefs, "defaultCropPref", 0);
        enabledIcon.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the hidden icon's space, so the row's layout does not shift.
        disabledIcon.setVisibility(View.INVISIBLE);
        // The Settings activity serves as the toast's context, so the toast is shown even as the
        // dialog closes.
        Toast.makeText(settings, "Crop preference saved successfully.", Toast.LENGTH_SHORT)
                .show();
        settings.defaultPrefDialog.dismiss();
    }
}
