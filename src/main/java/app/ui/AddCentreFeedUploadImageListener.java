/*
 * Builds a new dialog on every tap, with no title bar and widened to the screen. The camera and
 * gallery rows each get their own handler, built with slot 1 and the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyvitia.AddCentreFeedActivity;
import com.cyvitia.R;

/**
 * Upload Image button of a new feed post: a dialog offers the camera or the gallery, both for
 * image slot 1.
 */
public class AddCentreFeedUploadImageListener implements View.OnClickListener {
    public final AddCentreFeedActivity activity;

    public AddCentreFeedUploadImageListener(AddCentreFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.uploadimagecentreupdates);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The attributes are copied first so that only width and height change. MATCH_PARENT width
        // makes the dialog span the screen, and setAttributes must run for the change to take
        // effect.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.findViewById(R.id.cameraLayout).setOnClickListener(new CentreFeedDialogClickListener(activity, 1, dialog));
        dialog.findViewById(R.id.galleryLayout).setOnClickListener(new CentreFeedDialogClickListener2(activity, 1, dialog));
        dialog.show();
    }
}
