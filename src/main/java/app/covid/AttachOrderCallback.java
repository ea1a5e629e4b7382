/*
 * Once an image has been uploaded from the preview dialog, attaches that image file to the order's
 * bill and reports the result with a toast. onUploaded starts an AttachFileTask for order.billId
 * with the uploaded image name. The listener closes the dialog and then reads the JSON status of
 * the reply.
 */
package app.covid;

import android.widget.Toast;

import app.barcode.ui.ImagePreviewDialog;
import app.billing2.AttachFileTask;

import com.cyvitia.covid19.ProcessOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachOrderCallback implements ImagePreviewDialog.UploadCallback {

    private final ProcessOrder order;
    private final ImagePreviewDialog dialog;

    public AttachOrderCallback(ProcessOrder order, ImagePreviewDialog dialog) {
        this.order = order;
        this.dialog = dialog;
    }

    @Override
    public void onUploaded(String imageName) {
        // Integer.parseInt throws NumberFormatException if billId is not a decimal number, and
        // then no task is started.
        AttachFileTask attachFileTask = new AttachFileTask(order, Integer.parseInt(order.billId), imageName, new AttachFileTask.AttachListener() {
            @Override
            public void onAttached(String response) {
                // The dialog is closed before parsing, so it closes whether or not the attach
                // worked.
                dialog.dismiss();
                try {
                    JSONObject r = new JSONObject(response);

                    // optInt returns 0 when status is missing, which leads to the failure toast; a
                    // reply that is not JSON goes to the catch and shows no toast.
                    if (r.optInt("status") == 200) {
                        Toast.makeText(order.getApplicationContext(), "Successfully Attached FIle to bill", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(order.getApplicationContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        attachFileTask.execute();
    }
}
