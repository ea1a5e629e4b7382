/*
 * Lets the signed-in user view and edit their profile. onCreate fills the form from shared
 * preferences and loads the stored picture with Picasso. The update button resets the name field
 * and makes the picture clickable, and the done button sends the edited fields through
 * ProfileUpdateTask. A new picture goes through showPickerDialog and launchImageIntent to the
 * camera or gallery, then returns in onActivityResult, where it is cropped to a square when
 * possible, encoded as Base64 PNG and sent by ProfilePicUploadTask. That task stores the server's
 * filePath, which the next done press sends as profilePic, and it disables done while it runs.
 */
package com.cyvitia;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.db.DatabaseHelper;
import app.ui.ProfileFadeListener;
import app.ui.ProfileHideListener;
import app.ui.UpdateProfileAnimationListener;
import app.ui.UpdateProfileAnimationListener2;
import app.ui.UpdateProfileClickListener;
import app.ui.UpdateProfileClickListener2;
import app.ui.UpdateProfileClickTwo;
import app.ui.ReportConfig;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public; the static helpers below reach pickerMode, activityContext and
 * startActivityForResult through the activity they are passed.
 */
public class UpdateProfile extends AppCompatActivity {

    /**
     * Request code the gallery picker is started with; it equals PICK_FROMGALLERY, so
     * onActivityResult handles gallery results in the same branch as camera results that carry a
     * Uri.
     */
    private static final int RESULT_LOAD_IMAGE = 3;
    /**
     * Request code for the crop activity, whose output file is read back in onActivityResult.
     */
    private static final int CROP_PIC_REQUEST_CODE = 2;
    /**
     * Method values for launchImageIntent's switch; PICK_FROMCAMERA is also the request code the
     * camera is started with.
     */
    private static final int PICK_FROMGALLERY = 3,PICK_FROMCAMERA=1;

    public Toolbar toolbar;
    public ReportConfig session;
    public SharedPreferences prefs;
    public LinearLayout layoutAll,nameLayout,passkeyLayout;
    public FloatingActionButton updateFab, doneFab;
    public TextView nameTextView, loadingText;
    public EditText nameInput, cityInput, contactInput, emailInput, passkeyInput;
    public ImageView userImageView;
    public RoundedImageView profilePicView;
    public CheckBox showPasswordCheckBox;
    public Context activityContext;
    public DatabaseHelper database;
    public UserSession userInfo;
    /**
     * Saved profile values read in onCreate; docFullName refills the name field every time editing
     * starts.
     */
    public String docFullName, docCity, docEmail, docContact, profilePic, docPassKey;
    public int docId, isDoctor;
    /**
     * Values taken from the form when done is pressed and copied into updateJson.
     */
    public String newFullName, newCity, newEmail, newPassKey, newProfilePic;
    public JSONObject updateJson;
    /**
     * uploadCount rises by one each time a picture upload starts, and uploads start only while
     * retryCount is zero.
     */
    public int uploadCount = 0;
    public int retryCount = 0;
    /**
     * Server path of the uploaded picture; it stays "-" until an upload returns code 200, and
     * onCreate also reads "-" as no picture.
     */
    public String filePath = "-";
    /**
     * Base64 PNG of the chosen picture, set in onActivityResult just before ProfilePicUploadTask
     * reads it.
     */
    public String encodedImage = null;
    public Uri imageUri;
    /**
     * Set by launchImageIntent and used to name the temporary crop file, so the crop request and
     * its result point at the same file.
     */
    public int pickerMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);

        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Update Profile");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The status bar calls used here exist only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        activityContext = UpdateProfile.this;
        database = new DatabaseHelper(activityContext);
        // Missing keys fall back to empty strings, docId 0 and isDoctor 1, so a user without the
        // isDoctor key is checked as a doctor further down.
        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE);
        docFullName = prefs.getString("docFullName", "");
        docCity = prefs.getString("docCity", "");
        docEmail = prefs.getString("docEmail", "");
        docContact = prefs.getString("docContact", "");
        profilePic = prefs.getString("profilePic", "");
        docPassKey = prefs.getString("docPassKey", "");
        docId = prefs.getInt("docId", 0);
        isDoctor = prefs.getInt("isDoctor", 1);


        userInfo = new UserSession();
        // The token sent with both the profile update and the picture upload comes from this
        // record.
        userInfo = database.getDeveloper(1);

        updateFab =  findViewById(R.id.fabUpdateprofile);
        doneFab = findViewById(R.id.fabUpdatedone);
        nameTextView =  findViewById(R.id.txtnamedoc);
        loadingText =  findViewById(R.id.LoadingText);
        nameLayout = findViewById(R.id.layoutname);
        passkeyLayout = findViewById(R.id.passkey);
        // The name editor starts hidden, and nameTextView alone shows the name until editing
        // starts.
        nameLayout.setVisibility(View.GONE);
        layoutAll = findViewById(R.id.layoutAll);
        nameInput = findViewById(R.id.editTextName);
        passkeyInput = findViewById(R.id.editTextpasskey);
        cityInput = findViewById(R.id.editTextarea);
        emailInput = findViewById(R.id.editTextmail);
        contactInput = findViewById(R.id.editTextnum);
        userImageView = findViewById(R.id.imageViewuser);
        profilePicView = findViewById(R.id.imgProfilePic);
        showPasswordCheckBox = findViewById(R.id.chkShowPassword);

        nameTextView.setText(docFullName);
        passkeyInput.setText(docPassKey);
        cityInput.setText(docCity);
        emailInput.setText(docEmail);
        contactInput.setText(docContact);

        // An empty value and "-" both mean no stored picture, and both get the placeholder icon.
        if (!profilePic.equals("") && !profilePic.equals("-")) {
            try {
                // The loading text stays visible until Picasso reports success; onError leaves it
                // and the view as they are.
                loadingText.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(AppUtils.PROFILE_PIC_BASE_URL + profilePic)
                        .into(profilePicView, new Callback() {
                            @Override
                            public void onSuccess() {
                                loadingText.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
            } catch (Exception e) {
                // Only exceptions thrown while the request is being built end up here; load
                // failures go to onError instead.
                e.printStackTrace();
                profilePicView.setImageResource(R.drawable.icon_image);
            }
        } else {
            profilePicView.setImageResource(R.drawable.icon_image);
        }

        updateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each edit starts from the saved name, not from text typed during an earlier
                // edit.
                nameInput.setText(docFullName);
                // The layout is made transparent and then animated from 0 to 0 over 500 ms, so its
                // alpha does not change while UpdateProfileAnimationListener receives the
                // animation callbacks.
                nameLayout.setAlpha(0f);
                nameLayout.animate()
                        .alpha(0f)
                        .setDuration(500)
                        .setListener(new UpdateProfileAnimationListener(UpdateProfile.this));
                // The picture becomes clickable only after the update button has been pressed
                // once.
                profilePicView.setOnClickListener(new UpdateProfileClickTwo(UpdateProfile.this));

            }
        });

        doneFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Three 500 ms fades run at the same time, each with its own listener that
                // receives this activity.
                nameTextView.animate()
                        .alpha(0f)
                        .setDuration(500)
                        .setListener(new UpdateProfileAnimationListener2(UpdateProfile.this));
                nameLayout.animate()
                        .alpha(0f)
                        .setDuration(500)
                        .setListener(new ProfileHideListener(UpdateProfile.this));
                doneFab.animate()
                        .alpha(0f)
                        .setDuration(500)
                        .setListener(new ProfileFadeListener(UpdateProfile.this));
                // Leaving edit mode masks the passkey again and unticks the box, which keeps the
                // two in step.
                passkeyInput.setTransformationMethod(new PasswordTransformationMethod());
                showPasswordCheckBox.setChecked(false);

                newFullName = (nameInput.getText()).toString();
                newCity = (cityInput.getText()).toString();
                (contactInput.getText()).toString();
                newEmail = (emailInput.getText()).toString();
                newPassKey = (passkeyInput.getText()).toString();
                // This sends "-" unless a picture upload has already succeeded and replaced
                // filePath.
                newProfilePic = filePath;


                // Built fresh on every press; ProfileUpdateTask reads it through the field, so it
                // is not passed to the task.
                updateJson = new JSONObject();
                try {
                    updateJson.put("token", userInfo.token);
                    updateJson.put("docId", docId);
                    updateJson.put("docFullName", newFullName);
                    updateJson.put("docCity", newCity);
                    updateJson.put("docPasskey", newPassKey);
                    updateJson.put("docEmail", newEmail);
                    updateJson.put("profilePic", newProfilePic);


                    (new UpdateProfile.ProfileUpdateTask()).execute();
                } catch (JSONException e) {
                    // If a put fails, the task is never started, so nothing is sent and no toast
                    // appears.
                    e.printStackTrace();
                }
            }
        });

        showPasswordCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removing the transformation shows the passkey as plain text, and unticking the
                // box masks it again.
                if (showPasswordCheckBox.isChecked()) {
                    passkeyInput.setTransformationMethod(null);
                } else {
                    passkeyInput.setTransformationMethod(new PasswordTransformationMethod());
                }

            }
        });


        // Only doctors are checked here; when a doctor's licence type is 1, the passkey row is
        // hidden.
        if (isDoctor == 1) {
            session = database.getDoctor();
            int licenseType = session.licenseType;
            if (licenseType == 1) {
                passkeyLayout.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added, so the toolbar shows only the up arrow handled below.
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the activity without sending any edits.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts updateJson off the main thread, then reports the outcome with a toast on the main
     * thread.
     */
    public class ProfileUpdateTask extends AsyncTask<Void, Void, Void> {

        public String profileResponse;

        @Override
        public Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                // The whole profile goes as a single form field, docObject, that holds
                // updateJson's text.
                hashMap.put("docObject", String.valueOf(updateJson));

                ApiClient api = new ApiClient();
                profileResponse = api.post(AppUtils.UPDATE_PROFILE_URL, hashMap);

            } catch (Exception e) {
                // Any failure leaves profileResponse null, and onPostExecute then shows nothing at
                // all.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void requestSuccess) {
            super.onPostExecute(requestSuccess);

            if (profileResponse != null) {

                JSONObject requestObject = null;
                try {
                    requestObject = new JSONObject(profileResponse);
                    // Only the numeric code picks the message: 200 gives the success toast and any
                    // other value the generic error. A body that is not JSON or has no code ends
                    // in the catch with no toast.
                    int responseCode = requestObject.getInt("code");

                    if (responseCode == 200) {
                        Toast.makeText(activityContext, "Profile updated successfully", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activityContext, "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads encodedImage with the session token and, when the reply has code 200, keeps the
     * returned filePath for the next profile update.
     */
    public class ProfilePicUploadTask extends AsyncTask<Void, Void, Void> {

        public String uploadResponse;

        public ProfilePicUploadTask(int mode) {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Done stays disabled while the upload runs, so the profile update cannot go out with
            // the previous filePath.
            doneFab.setEnabled(false);
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {


                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("token", userInfo.token);
                // encodedImage is read when the background step runs, after onActivityResult has
                // filled it in.
                hashMap.put("value", encodedImage);


                ApiClient api = new ApiClient();
                uploadResponse = api.post(AppUtils.UPLOAD_PROFILE_PIC_URL, hashMap);


            } catch (Exception e) {
                // A failed post leaves uploadResponse null, which leads to the try-again toast.
                e.printStackTrace();
            }
            return null;

        }

        @Override
        public void onPostExecute(Void requestSuccess) {
            super.onPostExecute(requestSuccess);
            // Done is enabled again whatever the outcome, parse failures included.
            doneFab.setEnabled(true);
            try {
                JSONObject requestObject = null;


                if (uploadResponse != null) {

                    requestObject = new JSONObject(uploadResponse);
                    int code = requestObject.getInt("code");
                    doneFab.setEnabled(true);
                    if (code == 200) {
                        // This server path replaces "-" and is sent as profilePic the next time
                        // done is pressed.
                        filePath = requestObject.getString("filePath");
                        Toast.makeText(activityContext, "Profile pic updated successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activityContext, "Code 500, Please contact Acme Labs Support!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null response means the post threw or returned nothing.
                    Toast.makeText(activityContext, "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers and crops are ignored, so filePath and encodedImage keep their earlier
        // values.
        if (resultCode == RESULT_OK) {
            // A camera photo that comes back only as the "data" bitmap, with nothing to crop
            // from, is encoded and uploaded as it is.
            if (requestCode == PICK_FROMCAMERA && data.getData() == null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // The bitmap is encoded as PNG, a lossless format, before Base64 turns it into
                // text for the form field.
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, bao);
                encodedImage = Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);

                // The upload starts only while retryCount is zero, and each start is counted in
                // uploadCount.
                if(retryCount ==0) {
                    uploadCount += 1;
                    (new UpdateProfile.ProfilePicUploadTask(pickerMode)).execute();
                }
            } else if (requestCode == PICK_FROMCAMERA || requestCode == PICK_FROMGALLERY) {
                // Gallery results arrive here as well, since RESULT_LOAD_IMAGE equals
                // PICK_FROMGALLERY; the picked or captured Uri is handed to the crop activity.
                imageUri = data.getData();
                try {
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    cropIntent.setDataAndType(imageUri, "image/*");
                    // Aspect 1:1 asks for a square crop, and return-data false has the result
                    // written to the EXTRA_OUTPUT file instead of returned in the intent.
                    cropIntent.putExtra("crop", "true");
                    cropIntent.putExtra("aspectX", 1);
                    cropIntent.putExtra("aspectY", 1);
                    cropIntent.putExtra("return-data", false);

                    // With pickerMode 1 this is temporary_holder221.jpg in external storage, the
                    // same name the crop-result branch builds again.
                    File f = new File(Environment.getExternalStorageDirectory(),
                            "/temporary_holder22" + pickerMode + ".jpg");
                    try {
                        // The file is created first so the crop activity has a target; a failure
                        // is only logged, and the crop still starts.
                        f.createNewFile();
                    } catch (IOException ex) {
                        Log.e("io", ex.getMessage());
                    }

                    cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                    startActivityForResult(cropIntent, CROP_PIC_REQUEST_CODE);


                } catch (ActivityNotFoundException anfe) {
                    // The crop step is required here; without a crop activity, a picked image is
                    // not uploaded.
                    String errorMessage = "Your device doesn't support the crop action!";
                    Toast toast = Toast.makeText(activityContext, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }


            } else if (requestCode == CROP_PIC_REQUEST_CODE) {

                Bundle extras = data.getExtras();

                // String concatenation turns "temporary_holder" + 22 into temporary_holder22
                // followed by pickerMode, the same path given to the crop activity.
                File f = new File(Environment.getExternalStorageDirectory()
                        + "/temporary_holder" + 22 + pickerMode + ".jpg");

                String filPth = f.toString();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first decode reads only the image size into options; no pixels are loaded.
                options.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeFile(filPth, options);

                // Worked example: a crop 3000 wide and 4000 high gives bw = ceil(4000/768) = 6 and
                // bh = ceil(3000/1024) = 3, so inSampleSize becomes 6. The larger factor wins,
                // ties go to bh, and images within 1024 by 768 keep the default.
                int bw = (int) Math.ceil((float) options.outHeight / 768);
                int bh = (int) Math.ceil((float) options.outWidth / 1024);

                if (bw > 1 || bh > 1) {
                    if (bw > bh) {
                        options.inSampleSize = bw;
                    } else {
                        options.inSampleSize = bh;
                    }
                }

                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                // If the crop file is missing or cannot be decoded, nothing is encoded or
                // uploaded.
                if (bitmap == null) {
                    return;
                }
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
                byte[] ba = bao.toByteArray();
                encodedImage = Base64.encodeToString(ba, Base64.DEFAULT);

                // Same guard as the camera branch: an upload starts only while retryCount is zero.
                if(retryCount ==0) {
                    uploadCount += 1;
                    (new UpdateProfile.ProfilePicUploadTask(pickerMode)).execute();
                }


            }
        }


    }

    /**
     * Shows a centred, full-width dialog without a title; its camera and gallery rows get
     * listeners that hold the activity, the mode and the dialog.
     */
    public static void showPickerDialog(final UpdateProfile profile, final int mode) {

        final Dialog dialog = new Dialog(profile);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.uploadimagecentreupdates);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());

        wmlp.gravity = Gravity.CENTER;
        wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(wmlp);

        LinearLayout cameraLayout = dialog.findViewById(R.id.cameraLayout);
        LinearLayout galleryLayout = dialog.findViewById(R.id.galleryLayout);

        cameraLayout.setOnClickListener(new UpdateProfileClickListener(profile,mode,dialog));

        galleryLayout.setOnClickListener(new UpdateProfileClickListener2(profile,mode,dialog));
        dialog.show();
    }

    /**
     * Records mode in pickerMode before the picker starts, so the crop file name built from it
     * still matches when the results come back.
     */
    public static void launchImageIntent(UpdateProfile profile, int method, int mode) {
        profile.pickerMode=mode;
        switch (method) {
            case PICK_FROMCAMERA: {
                try {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The result returns to onActivityResult with request code PICK_FROMCAMERA,
                    // either as a data bitmap or as a Uri to crop.
                    profile.startActivityForResult(cameraIntent, PICK_FROMCAMERA);
                } catch (ActivityNotFoundException ex) {
                    String errorMessage = "This device doesn't support the crop action!";
                    Toast toast = Toast.makeText(profile.activityContext, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            }
            case PICK_FROMGALLERY: {
                try {
                    Intent mediaIntent = new Intent(Intent.ACTION_PICK);
                    mediaIntent.setType("image/*");
                    // Started with RESULT_LOAD_IMAGE, whose value 3 sends the result to the crop
                    // branch of onActivityResult.
                    profile.startActivityForResult(mediaIntent, RESULT_LOAD_IMAGE);
                } catch (ActivityNotFoundException ex) {
                    String errorMessage = "This device doesn't support the crop action!";
                    Toast toast = Toast.makeText(profile.activityContext, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                }

                break;
            }
        }
    }


}
