/*
 * Once an image has been uploaded, attaches the image file to the test's bill and shows a toast
 * with the result. It follows the same steps as the order version, except that test.billId is
 * passed to AttachFileTask without parsing. The listener closes the preview dialog first and then
 * checks the reply's JSON status field.
 */
package app.covid;

import android.widget.Toast;

import app.barcode.ui.ImagePreviewDialog;
import app.billing2.AttachFileTask;

import com.cyvitia.covid19.ProcessTest;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachTestCallback implements ImagePreviewDialog.UploadCallback {

    private final ProcessTest test;
    private final ImagePreviewDialog dialog;

    public AttachTestCallback(ProcessTest test, ImagePreviewDialog dialog) {
        this.test = test;
        this.dialog = dialog;
    }

    @Override
    public void onUploaded(String imageName) {
        AttachFileTask attachFileTask = new AttachFileTask(test, test.billId, imageName, new AttachFileTask.AttachListener() {
            @Override
            public void onAttached(String response) {
                // The dialog is closed on every reply, before it is known whether the attach
                // worked.
                dialog.dismiss();
                try {
                    JSONObject r = new JSONObject(response);

                    // A missing status reads as 0 and shows the failure toast; a reply that is not
                    // JSON shows no toast and only prints the stack trace.
                    if (r.optInt("status") == 200) {
                        Toast.makeText(test.getApplicationContext(), "Successfully Attached FIle to bill", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(test.getApplicationContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        attachFileTask.execute();
    }
}
