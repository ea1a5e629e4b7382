/*
 * Dialog option that calls AddUpdateFragment.openImagePicker with the host, the value 3 and the
 * stored import mode, then dismisses the dialog it was built with.
 */
package app.billing;

import android.app.Dialog;
import android.view.View;

public class PrinterThreeOptionListener implements View.OnClickListener {

    public final AddUpdateFragment host;
    public final int mImportMode;
    public final Dialog dialog;

    public PrinterThreeOptionListener(AddUpdateFragment host, int mImportMode, Dialog dialog) {
        this.host = host;
        this.mImportMode = mImportMode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AddUpdateFragment.openImagePicker(host, 3, mImportMode);
        dialog.dismiss();
    }
}
