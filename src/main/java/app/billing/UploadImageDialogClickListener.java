package app.billing;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cyvitia.R;

import app.support.RequestBuilder;

/**
 * Dialog for choosing between Camera or Gallery to upload an image in AddUpdateFragment.
 *
 * BEHAVIOR (onClick):
 *   Sets fragment.pendingCount = 1.
 *   Shows the uploadimagecentreupdates dialog (width MATCH_PARENT, height WRAP_CONTENT,
 *   centered).
 *   Wires listeners for the Camera and Gallery options.
 */
public class UploadImageDialogClickListener implements View.OnClickListener {
    private final AddUpdateFragment fragment;

    public UploadImageDialogClickListener(AddUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Set before the dialog opens and left at 1 even if the dialog is closed without a choice.
        this.fragment.pendingCount = 1;

        Dialog centreDialog = new Dialog(this.fragment.getActivity());
        WindowManager.LayoutParams layoutParams = RequestBuilder.setUpDialog(centreDialog, 1,
                R.layout.uploadimagecentreupdates);
        RequestBuilder.copyWindowAttributes(centreDialog, layoutParams);
        // -1 is MATCH_PARENT, -2 is WRAP_CONTENT and 17 is Gravity.CENTER.
        layoutParams.width = -1;
        layoutParams.height = -2;
        layoutParams.gravity = 17;

        LinearLayout cameraLayout = (LinearLayout) RequestBuilder.applyAndFindView(centreDialog, layoutParams,
                R.id.cameraLayout);
        LinearLayout galleryLayout = (LinearLayout) centreDialog.findViewById(R.id.galleryLayout);

        // Both options receive mode 1 and this dialog instance, so a choice can close it.
        cameraLayout.setOnClickListener(new PrinterOneOptionListener(this.fragment, 1, centreDialog));
        galleryLayout.setOnClickListener(new PrinterThreeOptionListener(this.fragment, 1, centreDialog));
        centreDialog.show();
    }
}
