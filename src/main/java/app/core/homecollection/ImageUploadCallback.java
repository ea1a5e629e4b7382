/*
 * Receives the upload result from ImagePreviewDialog and stores the path under imagePath in the
 * details screen's requestData. It then closes the preview and shows a toast.
 */
package app.core.homecollection;

import android.widget.Toast;

import com.cyvitia.HomeCollection.CollectingPersonViewDetails;

import org.json.JSONObject;

import app.barcode.ui.ImagePreviewDialog;

/**
 * The collection's image was uploaded: the preview closes and the file's path goes with the data
 * sent when the collection is marked done.
 */
public class ImageUploadCallback implements ImagePreviewDialog.UploadCallback {
    public final CollectingPersonViewDetails details;
    public final ImagePreviewDialog previewDialog;

    public ImageUploadCallback(CollectingPersonViewDetails details, ImagePreviewDialog previewDialog) {
        this.details = details;
        this.previewDialog = previewDialog;
    }

    @Override
    public void onUploaded(String filePath) {
        try {
            // requestData is created here only if it doesn't exist yet. MarkAsDoneClickListener
            // reuses the same object, so the path is still there when the collection is submitted.
            if (details.requestData == null) {
                details.requestData = new JSONObject();
            }
            details.requestData.put("imagePath", filePath);
        } catch (Exception e) {
            // A JSON failure is only logged. The preview still closes and the success toast still
            // shows.
            e.printStackTrace();
        }
        previewDialog.dismiss();
        Toast.makeText(details, "Image uploaded successfully.", Toast.LENGTH_SHORT).show();
    }
}
