/*
 * Saves 1 under defaultCropPref, shows enabledIcon and hides disabledIcon, confirms with a toast,
 * and then closes the settings dialog.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvitia.Settings;
import app.support.RequestBuilder;

public class SettingsCropOnClickListener implements View.OnClickListener {
    public final Settings settings;
    public final ImageView enabledIcon;
    public final ImageView disabledIcon;

    public SettingsCropOnClickListener(Settings settings, ImageView enabledIcon, ImageView disabledIcon) {
        this.settings = settings;
        this.enabledIcon = enabledIcon;
        this.disabledIcon = disabledIcon;
    }

    @Override
    public void onClick(View view) {
        RequestBuilder.putInt(settings.prefs, "defaultCropPref", 1);
        enabledIcon.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden icon's space, so the layout does not move.
        disabledIcon.setVisibility(View.INVISIBLE);
        Toast.makeText(settings, "Crop preference saved successfully.", Toast.LENGTH_SHORT)
                .show();
        settings.defaultPrefDialog.dismiss();
    }
}
