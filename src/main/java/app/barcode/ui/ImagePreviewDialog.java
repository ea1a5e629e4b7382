/*
 * Shows a bitmap preview with close and upload buttons. When online, upload encodes the bitmap as
 * Base64 PNG and posts it with the session token in a background task while a spinner is shown. If
 * the reply has code 200, the returned file path goes to uploadCallback. Close makes the
 * questionnaire's attached-image view visible again, then dismisses.
 */
package app.barcode.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvitia.R;

import app.db.DatabaseHelper;
import app.ui.CovidAnswerListener;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class ImagePreviewDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public ImageView previewImage;
    public ImageButton closeButton;
    public Button uploadButton;
    public PreviewListener closeListener;
    public Bitmap bitmap;
    public String encodedImage;
    public ProgressDialog progressDialog;
    public DatabaseHelper db;
    public UserSession userSession;
    public String token;
    public UploadCallback uploadCallback;

    public ImagePreviewDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_view);

        context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        db = new DatabaseHelper(context);
        // The token is read once here from the record with id 1, so a later change to that record
        // is not seen by this dialog.
        userSession = db.getDeveloper(1);
        token = userSession.token;

        previewImage = findViewById(R.id.preview_image);
        closeButton = findViewById(R.id.image_preview_close);
        uploadButton = findViewById(R.id.upload_image_preview);
        closeButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_preview_close:
                if (closeListener != null) {
                    // onClick casts the close listener to CovidAnswerListener to reach its
                    // questionnaire's attached-image view.
                    CovidAnswerListener covidAnswerListener = (CovidAnswerListener) closeListener;
                    covidAnswerListener.questionnaire.attachedImage.setVisibility(View.VISIBLE);
                }
                dismiss();
                break;
            case R.id.upload_image_preview:
                if (!AppUtils.isOnline(context)) {
                    Toast.makeText(context, "You are offline", Toast.LENGTH_LONG).show();
                } else {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality of 100 has no effect. Base64.DEFAULT inserts
                    // line breaks into the encoded text.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream .toByteArray();
                    encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    new UploadTask().execute();
                }
        }
    }

    /**
     * The upload reads this field, so it must be set before the upload button is pressed.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        previewImage.setImageBitmap(bitmap);
    }

    /**
     * Has no methods; it serves only as the type that onClick casts.
     */
    public interface PreviewListener {
    }

    public interface UploadCallback {
        void onUploaded(String filePath);
    }

    /**
     * The network call runs in doInBackground off the UI thread. The spinner is shown before it
     * and dismissed after it, on the UI thread.
     */
    public class UploadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null when the request throws; onPostExecute then only closes the spinner.
         */
        public String response;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Uploading");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> postDataParams = new HashMap<>();
                postDataParams.put("token", token);
                postDataParams.put("value", encodedImage);
                ApiClient apiClient = new ApiClient();
                // Sends two parameters, token and value, to the upload URL. Any exception is
                // printed and leaves response null.
                response = apiClient.post(AppUtils.UPLOAD_IMAGE_URL, postDataParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            try {
                // A reply such as {"code":200,"filePath":"x"} passes "x" to the callback. Any
                // other code, or a parse error, is printed or ignored.
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        if (uploadCallback != null) {
                            String filePath = jsonObject.getString("filePath");
                            uploadCallback.onUploaded(filePath);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
