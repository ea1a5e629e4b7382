/*
 * Click handler for a preference dialog that maps two checkboxes to an int stored under "pdfPref":
 * 1 when pdfCheckBox is checked, 0 when only otherCheckBox is checked, 2 when neither is. It then
 * commits the value, closes the dialog and shows a confirmation toast.
 */
package app.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.cyvitia.Settings;

public class PdfPreferenceClickListener2 implements View.OnClickListener {
    public final Settings settings;
    public final CheckBox pdfCheckBox;
    public final CheckBox otherCheckBox;
    public final Dialog dialog;

    @Override
    public void onClick(View view) {
        SharedPreferences.Editor editor;
        // pdfCheckBox is tested first, so if both boxes are checked the stored value is 1.
        if (this.pdfCheckBox.isChecked()) {
            editor = this.settings.prefs.edit();
            editor.putInt("pdfPref", 1);
        } else if (this.otherCheckBox.isChecked()) {
            editor = this.settings.prefs.edit();
            editor.putInt("pdfPref", 0);
        } else {
            editor = this.settings.prefs.edit();
            editor.putInt("pdfPref", 2);
        }
        // commit writes synchronously, so the value is saved before the dialog closes and the
        // toast appears.
        editor.commit();
        dialog.dismiss();
        Toast.makeText(this.settings, "Preference saved successfully.", Toast.LENGTH_SHORT).show();
    }

    public PdfPreferenceClickListener2(Settings settings, CheckBox pdfCheckBox, CheckBox otherCheckBox, Dialog dialog) {
        super();
        this.settings = settings;
        this.pdfCheckBox = pdfCheckBox;
        this.otherCheckBox = otherCheckBox;
        this.dialog = dialog;
    }
}
