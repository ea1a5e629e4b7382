/*
 * Runs after an image upload and attaches the uploaded URL to the bill of the selected accession.
 * When the server replies, it closes the preview dialog, resets selectedIndex to 0 and toasts
 * according to "status". selectedIndex is read only when the upload finishes, so it must still
 * point at the intended row until then.
 */
package app.ui;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.barcode.ui.ImagePreviewDialog;
import app.billing2.AttachFileTask;

public class SampleFileAttachCallback implements ImagePreviewDialog.UploadCallback {
    public final PendingAccessionFragment presenter;
    public final ImagePreviewDialog dialogHelper;

    public SampleFileAttachCallback(PendingAccessionFragment presenter, ImagePreviewDialog dialogHelper) {
        this.presenter = presenter;
        this.dialogHelper = dialogHelper;
    }


    @Override
    public void onUploaded(String url) {
        AttachFileTask task = new AttachFileTask(presenter.getContext(),
                presenter.accessions.get(presenter.selectedIndex).billId, url, new AttachFileTask.AttachListener() {
            @Override
            public void onAttached(String response) {
                dialogHelper.dismiss();
                // The reset happens before parsing, so it also runs when the reply is not valid
                // JSON.
                presenter.selectedIndex = 0;
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing "status" yields 0 and shows the failure toast.
                    int code = json.optInt("status");
                    if(code!=200){
                        Toast.makeText(presenter.getContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(presenter.getContext(), "Successfully Attached FIle to bill", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

            }
        });
        task.execute();
    }
}
