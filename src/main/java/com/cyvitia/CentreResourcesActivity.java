/*
 * Lets the user view and replace six lab images (logo, mobile header, PDF header and footer, bill
 * header and footer) that are stored on a server. On creation LoadLabImagesTask posts the session
 * token, reads the returned image paths and loads each one into its ImageView through Picasso.
 * Tapping a row highlights it and fades its upload panel. Tapping an image records which slot is
 * being replaced in uploadFlag and offers camera or gallery. The result is cropped if needed,
 * scaled, PNG-encoded to Base64 in encodedImage and posted by UploadImageTask, which then reloads
 * the slot that uploadFlag still names.
 */
package com.cyvitia;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.ui.CentreResourcesHideFirstListener;
import app.ui.CentreResourcesShowLastListener;
import app.core.CentreResourcesShowLogoListener;
import app.core.CentreResourcesShowMobileHeaderListener;
import app.core.CentreResourcesShowPdfHeaderListener;
import app.ui.CentreResourcesShowThirdListener;
import app.db.DatabaseHelper;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class CentreResourcesActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shown only while UploadImageTask runs; its onPreExecute sets it visible and its
     * onPostExecute hides it again.
     */
    public ProgressBar progressBar;
    public Toolbar toolbar;

    /**
     * Opened in onCreate; loginUser is read from it once there, and its token is sent with every
     * server request in both tasks.
     */
    public DatabaseHelper sessionHelper;
    public UserSession loginUser;

    /**
     * Six tappable row layouts, each paired with an upload panel. The panels are faded or hidden
     * as rows are toggled, and hideUploadLayouts collapses all of them together.
     */
    public LinearLayout centreLogoLayout, mobileHeaderLayout, pdfHeaderLayout, pdfFooterLayout, billHeaderLayout, billFooterLayout, uploadLogoLayout, uploadMobileHeaderLayout, uploadPdfHeaderLayout, uploadPdfFooterLayout, uploadBillHeaderLayout, uploadBillFooterLayout;
    public ImageView logoImage, mobileHeaderImage, pdfHeaderImage, pdfFooterImage, billHeaderImage, billFooterImage;
    /**
     * encodedImage is the Base64 PNG that UploadImageTask sends, so it must be set before that
     * task is executed. imagePath is the file decoded in the crop-result branch of
     * onActivityResult.
     */
    public String encodedImage = null, imagePath;
    /**
     * Holds the picked or captured image address that is handed to the crop activity.
     */
    public Uri selectedImageUri;

    /**
     * Per-row toggle flags: 0 means the row is collapsed and 1 means it is highlighted with its
     * panel opened. Each is flipped only by its own row's tap in onClick.
     */
    public int centreLogoState, mobileHeaderState, pdfHeaderState, pdfFooterState, billHeaderState, billFooterState;
    /**
     * Selects the slot an upload targets: 1 logo, 2 PDF header, 3 PDF footer, 4 mobile header, 5
     * bill header, 0 bill footer. It is set in onClick when an image is tapped and read both when
     * the upload is sent and again when its reply arrives.
     */
    public int uploadFlag = 1;

    /**
     * Wires the toolbar, status bar, views and click handlers, then starts the metadata fetch. The
     * listeners must be set before any tap, which is why the task is started last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centre_resources);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A custom status bar colour needs the system-bar drawing flag set and the translucent
        // flag cleared, and setStatusBarColor exists only from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        sessionHelper=new DatabaseHelper(this);
        loginUser=sessionHelper.getDeveloper(1);

        centreLogoLayout = findViewById(R.id.layoutCentreLogo);
        mobileHeaderLayout = findViewById(R.id.layoutMobileHeader);
        pdfHeaderLayout = findViewById(R.id.layoutPdfHeader);
        pdfFooterLayout = findViewById(R.id.layoutPdfFooter);
        billHeaderLayout = findViewById(R.id.layoutBillHeader);
        billFooterLayout = findViewById(R.id.layoutBillFooter);
        uploadLogoLayout = findViewById(R.id.layoutUploadLogo);
        uploadMobileHeaderLayout = findViewById(R.id.layoutUploadMobileHeader);
        uploadPdfHeaderLayout = findViewById(R.id.layoutUploadPDFHeader);
        uploadPdfFooterLayout = findViewById(R.id.layoutUploadPDFFooter);
        uploadBillHeaderLayout = findViewById(R.id.layoutUploadBillHeader);
        uploadBillFooterLayout = findViewById(R.id.layoutUploadBillFooter);

        logoImage = findViewById(R.id.imgShowLogo);
        mobileHeaderImage = findViewById(R.id.imgShowMobHeader);
        pdfHeaderImage = findViewById(R.id.imgShowPDFHeader);
        pdfFooterImage = findViewById(R.id.imgShowPDFFooter);
        billHeaderImage = findViewById(R.id.imgShowBillHeader);
        billFooterImage = findViewById(R.id.imgShowBillFooter);

        // Row taps toggle highlight and panel, while the image taps set below start an upload
        // instead; onClick tells them apart by view id.
        centreLogoLayout.setOnClickListener(this);
        mobileHeaderLayout.setOnClickListener(this);
        pdfHeaderLayout.setOnClickListener(this);
        pdfFooterLayout.setOnClickListener(this);
        billHeaderLayout.setOnClickListener(this);
        billFooterLayout.setOnClickListener(this);

        logoImage.setOnClickListener(this);
        mobileHeaderImage.setOnClickListener(this);
        pdfHeaderImage.setOnClickListener(this);
        pdfFooterImage.setOnClickListener(this);
        billHeaderImage.setOnClickListener(this);
        billFooterImage.setOnClickListener(this);

        progressBar = findViewById(R.id.progress);

        // Runs the metadata request off the main thread. Until it finishes, the six ImageViews
        // keep whatever the layout defines.
        LoadLabImagesTask loadLabImagesTask=new LoadLabImagesTask();
        loadLabImagesTask.execute();
    }


    /**
     * Fetches the lab's stored image paths and fills each ImageView, using a placeholder where no
     * image is stored.
     */
    public class LoadLabImagesTask extends AsyncTask<Void, Void, Void> {
        public String responseJson;
        /**
         * Runs on a background thread. A null or empty reply is handled in onPostExecute, which
         * runs back on the main thread.
         */
        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", loginUser.token);
            responseJson = new ApiClient().post(AppUtils.LAB_META_URL, map);
            return null;
        }

        /**
         * Expects JSON with an integer "code" and, when that is 200, a "labMeta" object holding
         * six string keys. Any other code, or an empty reply, shows a toast instead.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                if (responseJson != null && !responseJson.equals("")) {
                    JSONObject jsonResponse = new JSONObject(responseJson);
                    int code = jsonResponse.getInt("code");
                    if (code == 200) {
                        JSONObject jsonLabMeta = jsonResponse.getJSONObject("labMeta");

                        // A value of "" or "-" counts as no image, so the broken-image drawable is
                        // shown. If a key is missing, getString throws, the catch below takes
                        // over, and the images after it are left unchanged.
                        if (jsonLabMeta.getString("labLogo") != null && !jsonLabMeta.getString("labLogo").equals("") && !jsonLabMeta.getString("labLogo").equals("-")) {
                            loadImage(logoImage, jsonLabMeta.getString("labLogo"));
                        }else{
                            logoImage.setImageResource(R.drawable.ic_broken_image_black_200px);
                        }

                        if (jsonLabMeta.getString("mobileHeader") != null && !jsonLabMeta.getString("mobileHeader").equals("") && !jsonLabMeta.getString("mobileHeader").equals("-")) {
                            loadImage(mobileHeaderImage, jsonLabMeta.getString("mobileHeader"));
                        }else{
                            mobileHeaderImage.setImageResource(R.drawable.ic_broken_image_black_200px);
                        }

                        if (jsonLabMeta.getString("labHeader") != null && !jsonLabMeta.getString("labHeader").equals("") && !jsonLabMeta.getString("labHeader").equals("-")) {
                            loadImage(pdfHeaderImage, jsonLabMeta.getString("labHeader"));
                        }else{
                            pdfHeaderImage.setImageResource(R.drawable.ic_broken_image_black_200px);
                        }

                        if (jsonLabMeta.getString("labFooter") != null && !jsonLabMeta.getString("labFooter").equals("") && !jsonLabMeta.getString("labFooter").equals("-")) {
                            loadImage(pdfFooterImage, jsonLabMeta.getString("labFooter"));
                        }else{
                            pdfFooterImage.setImageResource(R.drawable.ic_broken_image_black_200px);
                        }

                        if (jsonLabMeta.getString("billHeader") != null && !jsonLabMeta.getString("billHeader").equals("") && !jsonLabMeta.getString("billHeader").equals("-")) {
                            loadImage(billHeaderImage, jsonLabMeta.getString("billHeader"));
                        }else{
                            billHeaderImage.setImageResource(R.drawable.ic_broken_image_black_200px);
                        }

                        if (jsonLabMeta.getString("billFooter") != null && !jsonLabMeta.getString("billFooter").equals("") && !jsonLabMeta.getString("billFooter").equals("-")) {
                            loadImage(billFooterImage, jsonLabMeta.getString("billFooter"));
                        }else{
                            billFooterImage.setImageResource(R.drawable.ic_broken_image_black_200px);
                        }

                    } else {
                        // A parsed reply whose code is not 200 gets the same message as an empty
                        // reply.
                        Toast.makeText(getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                }

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts encodedImage for the slot in uploadFlag, then reloads that slot from the file path the
     * server returns.
     */
    public class UploadImageTask extends AsyncTask<Void, Void, Void> {
        public String responseBody;
        public String uploadedFilePath;

        /**
         * encodedImage and uploadFlag are read from the activity when this runs, not when the task
         * is created. Any exception leaves responseBody null, which onPostExecute reports as a
         * failure.
         */
        @Override
        public Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("token", loginUser.token);
                // Base64.DEFAULT output contains line breaks; it is sent as it is in the form map.
                map.put("fileData", encodedImage);
                map.put("uploadFlag", String.valueOf(uploadFlag));
                responseBody = new ApiClient().post(AppUtils.UPLOAD_IMAGE_URL, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The progress bar is hidden before parsing, so it disappears whether the upload succeeded
         * or not.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            try {
                if (responseBody != null && !responseBody.equals("")) {
                    JSONObject jsonResponse = new JSONObject(responseBody);
                    int code = jsonResponse.getInt("code");
                    if (code == 200) {
                        uploadedFilePath = jsonResponse.getString("filePath");

                        // uploadFlag is read again here, so it must still hold the value used for
                        // the request. For example, with uploadFlag 4 and filePath "x.png",
                        // mobileHeaderImage is loaded from IMAGE_BASE_URL + "x.png".
                        if(uploadFlag==1){loadImage(logoImage, uploadedFilePath);}
                        if(uploadFlag==4){loadImage(mobileHeaderImage, uploadedFilePath);}
                        if(uploadFlag==2){loadImage(pdfHeaderImage, uploadedFilePath);}
                        if(uploadFlag==3){loadImage(pdfFooterImage, uploadedFilePath);}
                        if(uploadFlag==5){loadImage(billHeaderImage, uploadedFilePath);}
                        if(uploadFlag==0){loadImage(billFooterImage, uploadedFilePath);}

                    } else {
                        Toast.makeText(getApplicationContext(), "Not able to update. Please contact Medora Support!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
                }

            }catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Runs on the main thread before doInBackground, so the spinner is visible for the whole
         * request.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row ids toggle highlight and panel; image ids pick the upload slot and open the source
     * dialog. Views without a matching case are ignored.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.layoutCentreLogo:
                // Opening a row gives it the highlight colour and resets the other five rows to
                // the base colour.
                if(centreLogoState==0){
                    centreLogoLayout.setBackgroundColor(Color.parseColor("#F39F35"));
                    billHeaderLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    billFooterLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    mobileHeaderLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    pdfHeaderLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    pdfFooterLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    // The upload panel fades to transparent over 250 ms. The listener is built
                    // with this activity and is attached to that fade.
                    uploadLogoLayout.animate().alpha(0.0f).setDuration(250).setListener(new CentreResourcesShowLogoListener(this));
                    centreLogoState = 1;
                } else if (centreLogoState==1){
                    centreLogoLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    centreLogoState = 0;
                    hideUploadLayouts();
                }
                break;

            case R.id.layoutMobileHeader:
                if(mobileHeaderState==0){
                    mobileHeaderLayout.setBackgroundColor(Color.parseColor("#F39F35"));
                    billHeaderLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    billFooterLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    centreLogoLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    pdfHeaderLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    pdfFooterLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    uploadMobileHeaderLayout.animate().alpha(0.0f).setDuration(250).setListener(new CentreResourcesShowMobileHeaderListener(this));
                    mobileHeaderState = 1;
                } else if (mobileHeaderState==1){
                    mobileHeaderLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    mobileHeaderState = 0;
                    hideUploadLayouts();

                }
                break;

            case R.id.layoutPdfHeader:
                if(pdfHeaderState==0){
                    pdfHeaderLayout.setBackgroundColor(Color.parseColor("#F39F35"));
                    billHeaderLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    billFooterLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    mobileHeaderLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    centreLogoLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    pdfFooterLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    uploadPdfHeaderLayout.animate().alpha(0.0f).setDuration(250).setListener(new CentreResourcesShowPdfHeaderListener(this));
                    pdfHeaderState = 1;
                } else if (pdfHeaderState==1){
                    pdfHeaderLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    pdfHeaderState = 0;
                    hideUploadLayouts();
                }
                break;

            case R.id.layoutPdfFooter:
                if(pdfFooterState==0){
                    pdfFooterLayout.setBackgroundColor(Color.parseColor("#F39F35"));
                    billHeaderLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    billFooterLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    mobileHeaderLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    pdfHeaderLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    centreLogoLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    uploadPdfFooterLayout.animate().alpha(0.0f).setDuration(250).setListener(new CentreResourcesHideFirstListener(this));
                    pdfFooterState = 1;
                } else if (pdfFooterState==1){
                    pdfFooterLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    pdfFooterState = 0;
                    hideUploadLayouts();
                }
                break;

            case R.id.layoutBillHeader:
                if(billHeaderState==0){
                    billHeaderLayout.setBackgroundColor(Color.parseColor("#F39F35"));
                    centreLogoLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    billFooterLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    mobileHeaderLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    pdfHeaderLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    pdfFooterLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    uploadBillHeaderLayout.animate().alpha(0.0f).setDuration(250).setListener(new CentreResourcesShowThirdListener(this));
                    billHeaderState = 1;
                } else if (billHeaderState==1){
                    billHeaderLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    billHeaderState = 0;
                    hideUploadLayouts();
                }
                break;

            case R.id.layoutBillFooter:
                if(billFooterState==0){
                    billFooterLayout.setBackgroundColor(Color.parseColor("#F39F35"));
                    billHeaderLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    centreLogoLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    mobileHeaderLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    pdfHeaderLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    pdfFooterLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    uploadBillFooterLayout.animate().alpha(0.0f).setDuration(250).setListener(new CentreResourcesShowLastListener(this));
                    billFooterState = 1;
                } else if (billFooterState==1){
                    billFooterLayout.setBackgroundColor(Color.parseColor("#ffcc00"));
                    billFooterState = 0;
                    hideUploadLayouts();
                }
                break;

            // Each image tap sets the slot number that UploadImageTask will use later, then asks
            // for a source. The mapping is listed on the uploadFlag field.
            case R.id.imgShowLogo:
                uploadFlag=1;
                showImageSourceDialog();
                break;

            case R.id.imgShowMobHeader:
                uploadFlag=4;
                showImageSourceDialog();
                break;

            case R.id.imgShowPDFFooter:
                uploadFlag=3;
                showImageSourceDialog();
                break;

            case R.id.imgShowPDFHeader:
                uploadFlag=2;
                showImageSourceDialog();
                break;

            case R.id.imgShowBillHeader:
                uploadFlag=5;
                showImageSourceDialog();
                break;

            case R.id.imgShowBillFooter:
                uploadFlag=0;
                showImageSourceDialog();
                break;
        }
    }

    /**
     * The toolbar's up arrow behaves like back and the event is consumed by returning true. Other
     * items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Builds the URL by plain concatenation, so filePath must be relative to IMAGE_BASE_URL. The
     * load is asynchronous and has no callback, and a failed load is left to Picasso.
     */
    public void loadImage(ImageView iv, String filePath){
        try{
            RequestCreator requestCreator = Picasso.get().load(AppUtils.IMAGE_BASE_URL + filePath);
            // Skipping both memory and HTTP caches makes each call fetch afresh, so a slot
            // refreshed after an upload does not show a cached copy.
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
            requestCreator.into(iv, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * imageSource 1 opens the camera and 3 opens the gallery; any other value does nothing. If
     * permissions are missing they are requested with code 1 for camera or 2 for gallery, and
     * onRequestPermissionsResult starts the same picker once the first permission is granted.
     */
    public static void launchImagePicker(CentreResourcesActivity activity, int imageSource) {
            if (imageSource==1){
                int cameraPermission= ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.CAMERA);
                int externalStorageWrite= ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Either missing check triggers a request, so the picker only starts here when
                // both checks pass.
                if (cameraPermission!= PackageManager.PERMISSION_GRANTED || externalStorageWrite!= PackageManager.PERMISSION_GRANTED){
                    String[] permissions = {
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    };
                    ActivityCompat.requestPermissions(activity,permissions,1);
                } else{
                    try {
                        // The camera result comes back with request code 1 in onActivityResult.
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        activity.startActivityForResult(i,1);
                    } catch(Exception e) {
                        Toast.makeText(activity.getApplicationContext(), "This device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (imageSource==3){
                int cameraPermission= ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.CAMERA);
                int externalStorageWrite= ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (cameraPermission!= PackageManager.PERMISSION_GRANTED || externalStorageWrite!= PackageManager.PERMISSION_GRANTED){
                    String[] permissions = {
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    };
                    ActivityCompat.requestPermissions(activity,permissions,2);
                } else{
                    try {
                        // The gallery result comes back with request code 3 and is sent on to
                        // cropping.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        activity.startActivityForResult(intent, 3);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity.getApplicationContext(), "This device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
    }

    /**
     * Request codes: 1 is the camera, 3 is the gallery, 2 is the crop activity. Cancelled results
     * (anything other than RESULT_OK) are ignored, so nothing is uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // A crop result: the image is read back from the temporary file that the crop intent
            // was told to write.
            if (requestCode == 2) {
                try {
                    // This is the same file that the request-code-1/3 branch passes as
                    // EXTRA_OUTPUT, so both branches must keep the name in step.
                    Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temporary_holder220.jpg"));
                    if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        if (imageUri != null) {
                            imagePath = imageUri.getPath();
                        } else {
                            String path = data.getAction();
                            String[] pathSplits = path.split("file:///");
                            if (pathSplits.length > 1) {
                                imagePath = pathSplits[1];
                            } else {
                                imagePath = pathSplits[0];
                            }
                        }
                    } else {
                        String[] permissions = {
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        };
                        ActivityCompat.requestPermissions(CentreResourcesActivity.this,permissions,1);
                    }

                    // Two-pass decode: the first pass with inJustDecodeBounds reads only the
                    // dimensions, so no pixels are allocated before the scale is chosen.
                    String finalImagePath=imagePath;
                    Bitmap bitmap = null;
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(finalImagePath, bmOptions);
                    final float maxHeight = 768.0f;
                    final float maxWidth = 1024.0f;
                    int actualHeight = bmOptions.outHeight;
                    int actualWidth = bmOptions.outWidth;
                    // Each ratio is the size divided by the 1024×768 bound, rounded up. For
                    // example, 3000×2000: width ceil(2.93)=3 and height ceil(2.60)=3, so
                    // inSampleSize becomes 3.
                    int heightRatio = (int) Math.ceil(actualHeight / maxHeight);
                    int widthRatio = (int) Math.ceil(actualWidth / maxWidth);
                    // The larger ratio wins, so both sides fit the bound. For example, 4000×1000
                    // gives width ratio 4 and height ratio 2, so 4 is used. An 800×600 image gives
                    // 1 and 1, so inSampleSize is left unset and the full size is decoded.
                    if (heightRatio > 1 || widthRatio > 1) {
                        if (heightRatio > widthRatio) {
                            bmOptions.inSampleSize = heightRatio;

                        } else {
                            bmOptions.inSampleSize = widthRatio;

                        }
                    }

                    // The second pass decodes real pixels at the chosen sample size.
                    bmOptions.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(finalImagePath, bmOptions);

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

                    // encodedImage is set just above, so the task sends this image for the slot
                    // currently in uploadFlag.
                    UploadImageTask uploadImageTask = new UploadImageTask();
                    uploadImageTask.execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A camera photo that comes back only as the "data" bitmap, with nothing to crop
            // from, is encoded and uploaded as it is.
            else if (requestCode == 1 && data.getData() == null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                // Encoded the same way as the cropped path, so the server receives Base64 PNG in
                // both cases.
                encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

                UploadImageTask uploadImageTask = new UploadImageTask();
                uploadImageTask.execute();
            }

            // Gallery results, and camera results that come with an address, go on to the crop
            // activity
            else if (requestCode == 1 || requestCode == 3) {
                // The chosen image's address becomes the crop input.
                selectedImageUri = data.getData();
                try {
                    if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // Asks the device's crop activity for a square crop. If none handles the
                        // action, ActivityNotFoundException is caught below and a toast is shown.
                        Intent cropIntent = new Intent("com.android.camera.action.CROP");
                        cropIntent.setDataAndType(selectedImageUri, "image/*");
                        cropIntent.putExtra("crop", "true");
                        cropIntent.putExtra("aspectX", 1);
                        cropIntent.putExtra("aspectY", 1);
                        // With return-data false the cropped image is written to the EXTRA_OUTPUT
                        // file below rather than returned in the result extras, so the
                        // request-code-2 branch reads it from that file.
                        cropIntent.putExtra("return-data", false);

                        // createNewFile returns false when the file already exists, which is fine
                        // here. An IOException is only logged and the crop is still started.
                        File f = new File(Environment.getExternalStorageDirectory(), "/temporary_holder220.jpg");
                        try {
                            f.createNewFile();
                        } catch (IOException ex) {
                            Log.e("io", ex.getMessage());
                        }

                        Uri uri = Uri.fromFile(f);
                        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        // Request code 2 routes the crop result to the first branch of this
                        // method.
                        startActivityForResult(cropIntent, 2);
                    } else {
                        String[] permissions = {
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        };
                        ActivityCompat.requestPermissions(CentreResourcesActivity.this,permissions,1);
                    }

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Code 1 starts the camera and code 2 starts the gallery, matching the codes used in
     * launchImagePicker. Code 1 is also what onActivityResult uses when it asks for read access.
     * Only the first permission's result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(i,1);
                }
                return;
            }

            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, 3);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "This device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
        }
    }

    /**
     * Collapses all six upload panels together. GONE also removes them from the layout, so the
     * rows below move up.
     */
    public void hideUploadLayouts(){
        uploadMobileHeaderLayout.setVisibility(View.GONE);
        uploadPdfHeaderLayout.setVisibility(View.GONE);
        uploadPdfFooterLayout.setVisibility(View.GONE);
        uploadBillHeaderLayout.setVisibility(View.GONE);
        uploadBillFooterLayout.setVisibility(View.GONE);
        uploadLogoLayout.setVisibility(View.GONE);
    }

    /**
     * Shows a centred, full-width, untitled dialog. Each choice starts its picker and then
     * dismisses the dialog.
     */
    public final void showImageSourceDialog() {

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.uploadimagecentreupdates);
        Window window = dialog.getWindow();
        // Copies the current window attributes first so that only width, height and gravity
        // change.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);


        LinearLayout cameraLayout = dialog.findViewById(R.id.cameraLayout);
        LinearLayout galleryLayout = dialog.findViewById(R.id.galleryLayout);

        // The dialog variable is captured by both handlers, which works because it is never
        // reassigned.
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchImagePicker(CentreResourcesActivity.this,1);
                dialog.dismiss();
            }
        });
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchImagePicker(CentreResourcesActivity.this,3);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


}
