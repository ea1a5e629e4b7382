/*
 * Lets a user compose a centre feed update with a title, description, category and optional image,
 * then posts it to the server. An image is taken with the camera or picked from the gallery,
 * cropped to a square file, downscaled, PNG-encoded as Base64 and sent by UploadImageTask, which
 * stores the server's returned filePath. PostFeedTask later sends labId, title, description,
 * filePath, a timestamp, category and the session token. The listener classes, the tasks and this
 * activity all share state through the activity's public fields. After a successful post the code
 * either shows a confirmation dialog or opens the feed list, depending on userType.
 */
package com.cyvitia;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvitia.DrawerOptionActivities.CentreFeedActivity;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import app.adapters.LoginNameListAdapter;
import app.db.DatabaseHelper;
import app.ui.AddCentreFeedClickListener;
import app.ui.AddCentreFeedClickListener2;
import app.ui.AddCentreFeedClickListener22;
import app.ui.AddCentreFeedFocusListener;
import app.ui.AddCentreFeedSaveListener;
import app.ui.AddCentreFeedSecondFocusListener;
import app.ui.AddCentreFeedSubmitListener;
import app.ui.AddCentreFeedUploadImageListener;
import app.ui.CentreFeedClickListener;
import app.ui.CentreFeedSortOneListener;
import app.ui.CentreFeedSortThreeListener;
import app.ui.CentreFeedSortTwoListener;
import app.ui.FeedItem;
import app.ui.ReportConfig;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import app.support.RequestBuilder;

public class AddCentreFeedActivity extends AppCompatActivity {

    public LoginNameListAdapter adapter;
    public Context activityContext;
    public DatabaseHelper database;
    public UserSession userSession;
    public String[] names;
    public String imagePath, date, userName, labId;
    /**
     * isDoctor picks where labId comes from in onCreate. category starts at 1 and is sent as a
     * string. userType holds the count from getMultipleLabCount and decides how PostFeedTask
     * reports success.
     */
    public int isDoctor = 1, category = 1, userType;
    public Toolbar toolbar;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public ReportConfig currentUser;
    public boolean isTablet;
    public DateFormatter dateFormatter;
    public TextView submitButton;
    public LinearLayout importantLayout, informationLayout, promotionLayout, warningLayout, confirmSubmitLayout;
    public List<FeedItem> feedItems;
    public List<String> itemNames;
    public EditText titleEditText, descriptionEditText;
    public String[] labels;
    public SharedPreferences preferences;
    public LinearLayout updatesLayout;
    public Button importantButton, informationButton, promotionButton, warningButton, uploadImageButton;
    public ImageView statusImage;
    /**
     * Base64 text of the PNG-encoded image; it stays null until an image result arrives, and each
     * new image overwrites it.
     */
    public String encodedImage = null;
    public TextView descriptionTextView, titleTextView;
    public ProgressBar progressBar;
    public Uri selectedImageUri;
    /**
     * While submitStage is 1, back resets the submit label instead of leaving the screen. Uploads
     * start only while uploadStage is 0.
     */
    public int submitStage, uploadStage =0;
    /**
     * filePath is sent with every post; it stays "-" until an upload returns code 200 and replaces
     * it with the server path.
     */
    public String filePath = "-", title, description, unusedText;
    /**
     * imageSlot is part of the temporary crop file name, so it must keep the same value from
     * launchImageSource until the crop result returns. uploadCount goes up once for each upload
     * started.
     */
    public int imageSlot, uploadCount = 0;


    /**
     * Returns true when RequestBuilder.getTextLength reports a length of zero for the given field;
     * only the EditText argument is read.
     */
    public static boolean isTextBlank(AddCentreFeedActivity addCentreFeedActivity, EditText descriptionEditText) {
        return RequestBuilder.getTextLength(descriptionEditText) == 0;
    }

    /**
     * Only results with resultCode -1 are handled; any other result leaves encodedImage, imagePath
     * and filePath as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            // Request 1 comes from the camera and request 3 from the gallery picker started in
            // launchImageSource; both feed the same crop step, whose result comes back as request
            // 2. A camera photo that comes back only as the "data" bitmap, with nothing to crop
            // from, is encoded and uploaded as it is.
            if (requestCode == 1 && data.getData() == null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // PNG is lossless, so the quality value of 100 does not shrink the thumbnail.
                ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
                this.encodedImage = Base64.encodeToString(byteArrayBitmapStream.toByteArray(), 0);
                // The upload goes ahead without the crop step. Submit stays disabled until the
                // task's onPostExecute runs.
                if (this.uploadStage == 0) {
                    this.uploadCount++;
                    new UploadImageTask(this.imageSlot).execute(new Void[0]);
                }
            } else if (requestCode == 1 || requestCode == 3) {
                // The chosen image's URI is what the crop activity reads, which is why the read
                // permission is checked before launching it.
                this.selectedImageUri = data.getData();
                try {
                    // Without read permission, the code only asks for it and launches no crop; the
                    // user has to take or pick the image again after granting it.
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                        Intent cropIntent = new Intent("com.android.camera.action.CROP");
                        cropIntent.setDataAndType(this.selectedImageUri, "image/*");
                        cropIntent.putExtra("crop", "true");
                        // Equal aspect values ask the cropper for a square selection.
                        cropIntent.putExtra("aspectX", 1);
                        cropIntent.putExtra("aspectY", 1);
                        // With return-data off, the cropped image is expected in the output file
                        // below rather than in the result intent, and step 2 reads it from there.
                        cropIntent.putExtra("return-data", false);
                        // The file name depends on imageSlot, so different slots do not overwrite
                        // each other's crop output. A failed createNewFile is only logged, and the
                        // crop is still launched.
                        File f = new File(Environment.getExternalStorageDirectory(), "/" + "temporary_holder22" + this.imageSlot + ".jpg");
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            Log.e("io", e.getMessage());
                        }
                        cropIntent.putExtra("output", Uri.fromFile(f));
                        startActivityForResult(cropIntent, 2);
                        return;
                    }
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(this.activityContext, "Your device doesn't support the crop action!", 0).show();
                }
            } else if (requestCode == 2) {
                // This rebuilds exactly the path used at the crop launch, so a change to the name
                // format must be made in both places.
                Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/" + "temporary_holder22" + this.imageSlot + ".jpg"));
                // Without read permission, imagePath keeps whatever value it held before this
                // result.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                    this.imagePath = imageUri.getPath();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                }
                String filePath = this.imagePath;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixel
                // memory, so the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                // Downsample so the image fits within 1024x768
                int heightSample = (int) Math.ceil((float) options.outHeight / 768);
                int widthSample = (int) Math.ceil((float) options.outWidth / 1024);
                // An image already within 1024x768 gives 1 for both values, so inSampleSize keeps
                // its default and the image decodes at full size. Taking the larger value makes
                // both sides fit.
                if (heightSample > 1 || widthSample > 1) {
                    if (heightSample > widthSample) {
                        options.inSampleSize = heightSample;
                    } else {
                        options.inSampleSize = widthSample;
                    }
                }
                options.inJustDecodeBounds = false;
                Bitmap bm = BitmapFactory.decodeFile(filePath, options);
                // An unreadable or missing file decodes to null. The method then returns quietly,
                // with no upload and no message.
                if (bm == null) {
                    return;
                }
                ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
                byte[] b = byteArrayBitmapStream.toByteArray();
                this.encodedImage = Base64.encodeToString(b, 0);
                // The same upload gate as the camera-thumbnail path. The File built here is not
                // passed to the task; the task reads encodedImage directly.
                if (this.uploadStage == 0) {
                    File file = new File(this.imagePath);
                    this.uploadCount++;
                    new UploadImageTask(this.imageSlot).execute(new Void[0]);
                }
            }
        }
    }

    /**
     * Posts the token and encodedImage to the upload endpoint. Submit is blocked while the request
     * runs so a post cannot go out before filePath is known. On code 200 the returned path is
     * stored in filePath for PostFeedTask.
     */
    public class UploadImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null when the request threw an exception; onPostExecute treats that the same as an
         * empty reply.
         */
        public String response;

        public UploadImageTask(int imageSlot) {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Disabling submit here is what keeps a post from using the old filePath while the
            // upload is still running.
            AddCentreFeedActivity.this.submitButton.setText("Uploading Image");
            AddCentreFeedActivity.this.submitButton.setEnabled(false);
            AddCentreFeedActivity.this.confirmSubmitLayout.setBackgroundColor(Color.parseColor("#9E9E9E"));
            AddCentreFeedActivity.this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> cred = new HashMap<>();
                cred.put("token", AddCentreFeedActivity.this.userSession.token);
                cred.put("value", AddCentreFeedActivity.this.encodedImage);
                // Any exception, whether network or otherwise, is printed and leaves response
                // null, which onPostExecute shows as a failure.
                this.response = new ApiClient().post(AppUtils.UPLOAD_IMAGE_URL, cred);
                return null;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // A null or empty reply restores the submit button and shows the red cross status
                // icon. filePath is left as it was.
                if (this.response == null || this.response.equals("")) {
                    Toast.makeText(AddCentreFeedActivity.this.activityContext, "Something went wrong, Please try again!", 0).show();
                    AddCentreFeedActivity.this.submitButton.setEnabled(true);
                    AddCentreFeedActivity.this.submitButton.setText("Confirm Submit");
                    AddCentreFeedActivity.this.confirmSubmitLayout.setBackgroundColor(Color.parseColor("#2979FF"));
                    AddCentreFeedActivity.this.progressBar.setVisibility(View.GONE);
                    AddCentreFeedActivity.this.statusImage.setVisibility(View.VISIBLE);
                    AddCentreFeedActivity.this.statusImage.setImageResource(R.drawable.ic_close_black_24dp);
                    AddCentreFeedActivity.this.statusImage.setColorFilter(Color.rgb(100, 0, 0));
                    return;
                }
                JSONObject object = new JSONObject(this.response);
                // Only code 200 with a filePath entry counts as success. A reply with code 200 but
                // no filePath throws inside getString and falls through to the catch block.
                if (object.getInt("code") == 200) {
                    AddCentreFeedActivity.this.filePath = object.getString("filePath");
                    AddCentreFeedActivity.this.statusImage.setVisibility(View.VISIBLE);
                    AddCentreFeedActivity.this.statusImage.setImageResource(R.drawable.ic_done_white_24dp);
                    AddCentreFeedActivity.this.statusImage.setColorFilter(Color.rgb(0, 100, 0));
                    AddCentreFeedActivity.this.submitButton.setEnabled(true);
                    AddCentreFeedActivity.this.submitButton.setText("Confirm Submit");
                    AddCentreFeedActivity.this.confirmSubmitLayout.setBackgroundColor(Color.parseColor("#2979FF"));
                    AddCentreFeedActivity.this.progressBar.setVisibility(View.GONE);
                    return;
                }
                // Any other code restores the button and shows the failure icon. A later post then
                // sends the previous filePath, which is "-" if no upload has succeeded.
                Toast.makeText(AddCentreFeedActivity.this.activityContext, "Code 500, Please contact Acme Support!", 0).show();
                AddCentreFeedActivity.this.submitButton.setEnabled(true);
                AddCentreFeedActivity.this.submitButton.setText("Confirm Submit");
                AddCentreFeedActivity.this.confirmSubmitLayout.setBackgroundColor(Color.parseColor("#2979FF"));
                AddCentreFeedActivity.this.progressBar.setVisibility(View.GONE);
                AddCentreFeedActivity.this.statusImage.setVisibility(View.VISIBLE);
                AddCentreFeedActivity.this.statusImage.setImageResource(R.drawable.ic_close_black_24dp);
                AddCentreFeedActivity.this.statusImage.setColorFilter(Color.rgb(100, 0, 0));
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(AddCentreFeedActivity.this.activityContext, "Something went wrong, Please try again!", 0).show();
                AddCentreFeedActivity.this.submitButton.setEnabled(true);
                AddCentreFeedActivity.this.submitButton.setText("Confirm Submit");
                AddCentreFeedActivity.this.confirmSubmitLayout.setBackgroundColor(Color.parseColor("#2979FF"));
                AddCentreFeedActivity.this.progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up the screen, loads the stored user, session and lab data, attaches the listener
     * objects, and works out labId for posting.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layoutcenterfeeds);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.toolbar.setTitle((CharSequence) "New Update");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The status bar colour is set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        this.activityContext = this;
        this.database = new DatabaseHelper(this);
        // The preference file supplies the user name for the analytics event and isDoctor, which
        // defaults to 1 when it is absent.
        this.preferences = getApplicationContext().getSharedPreferences(AppUtils.PREFERENCES_NAME, 0);
        this.userName = this.preferences.getString("userName", "");
        this.preferences.getString("labName", "");
        this.isDoctor = this.preferences.getInt("isDoctor", 1);
        this.currentUser = new ReportConfig();
        this.userSession = new UserSession();
        // Replaces the empty session with the database record, whose token authenticates both
        // uploads and posts.
        this.userSession = this.database.getDeveloper(1);
        this.names = this.database.getLabTokens();
        this.labels = this.database.getLabNames();
        this.database.getLabIds();
        this.userType = this.database.getMultipleLabCount();
        this.dateFormatter = new DateFormatter();
        this.isTablet = getResources().getBoolean(R.bool.isTablet);
        getResources().getBoolean(R.bool.isPortrait);
        // Tablets and phones are each locked to a fixed orientation taken from the isTablet
        // resource.
        if (this.isTablet) {
            setRequestedOrientation(0);
        } else {
            setRequestedOrientation(1);
        }
        this.updatesLayout = (LinearLayout) findViewById(R.id.CentreUpdates);
        this.importantLayout = (LinearLayout) findViewById(R.id.layoutImportant);
        this.informationLayout = (LinearLayout) findViewById(R.id.layoutInfo);
        this.promotionLayout = (LinearLayout) findViewById(R.id.layoutPromo);
        this.warningLayout = (LinearLayout) findViewById(R.id.layoutWarning);
        this.confirmSubmitLayout = (LinearLayout) findViewById(R.id.layoutConfirmSubmit);
        this.submitButton = (TextView) findViewById(R.id.btnPreviewUpdate);
        this.titleEditText = (EditText) findViewById(R.id.editTextUpdateTitle);
        this.descriptionEditText = (EditText) findViewById(R.id.editTextUpdateDescription);
        this.descriptionEditText.setTypeface(null, 0);
        this.progressBar = (ProgressBar) findViewById(R.id.progressUploadImage);
        this.progressBar.getIndeterminateDrawable().setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
        this.importantButton = (Button) findViewById(R.id.imgImportant);
        this.informationButton = (Button) findViewById(R.id.imgInformation);
        this.warningButton = (Button) findViewById(R.id.imgWarning);
        this.promotionButton = (Button) findViewById(R.id.imgPromotion);
        this.uploadImageButton = (Button) findViewById(R.id.btnUploadImage);
        this.statusImage = (ImageView) findViewById(R.id.imgStatus);
        this.descriptionTextView = (TextView) findViewById(R.id.txtDescription);
        this.titleTextView = (TextView) findViewById(R.id.txtTitle);
        // Each listener receives this activity and can read and change its public fields, such as
        // category, title and description.
        this.titleEditText.setOnFocusChangeListener(new AddCentreFeedFocusListener(this));
        this.descriptionEditText.setOnFocusChangeListener(new AddCentreFeedSecondFocusListener(this));
        this.submitButton.setOnClickListener(new AddCentreFeedSubmitListener(this));
        this.uploadImageButton.setOnClickListener(new AddCentreFeedUploadImageListener(this));
        this.promotionLayout.setOnClickListener(new AddCentreFeedSaveListener(this));
        this.informationLayout.setOnClickListener(new AddCentreFeedClickListener(this));
        this.warningLayout.setOnClickListener(new CentreFeedClickListener(this));
        this.importantLayout.setOnClickListener(new AddCentreFeedClickListener2(this));
        this.importantButton.setOnClickListener(new AddCentreFeedClickListener22(this));
        this.informationButton.setOnClickListener(new CentreFeedSortOneListener(this));
        this.promotionButton.setOnClickListener(new CentreFeedSortTwoListener(this));
        this.warningButton.setOnClickListener(new CentreFeedSortThreeListener(this));
        // Logs an analytics event tagged with the stored user name each time this screen is
        // created.
        Answers answers = Answers.getInstance();
        CustomEvent event = new CustomEvent("Centre Feed");
        event.putCustomAttribute("Add Feed", this.userName);
        answers.logCustom(event);
        // This creation-time date is what the success dialog displays; PostFeedTask sends its own
        // timestamp instead.
        this.date = this.dateFormatter.formatDayMonthYearTime(new Date());
        this.database.getLoginLabName();
        // A doctor's labId comes from the doctor record and an organisation's from its info
        // record. Any other isDoctor value leaves labId null, and it is posted as null.
        if (this.isDoctor == 1) {
            this.database.getDoctorId();
            this.currentUser = this.database.getDoctor();
            this.labId = String.valueOf(this.currentUser.loginLabId);
        } else if (this.isDoctor == 0) {
            this.labId = String.valueOf(this.database.getOrgInfo().labId);
        }
    }

    /**
     * Posts the feed entry built from the activity's fields. Success leads to a dialog or to the
     * feed list; any non-200 code leads to the failure dialog with a retry option.
     */
    public class PostFeedTask extends AsyncTask<Void, Void, Void> {
        public String date;
        public String response;
        public String token;

        public PostFeedTask(String token2) {
            this.token = token2;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AddCentreFeedActivity.this.progressBar.setVisibility(View.VISIBLE);
            AddCentreFeedActivity.this.submitButton.setClickable(false);
            AddCentreFeedActivity.this.confirmSubmitLayout.setBackgroundColor(Color.parseColor("#9E9E9E"));
            // The timestamp is taken when each task starts, so a retry from the failure dialog
            // sends a fresh time rather than the first attempt's.
            this.date = AddCentreFeedActivity.this.dateFormatter.formatIsoUtc(new Date());
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> cred = new HashMap<>();
                cred.put("labId", AddCentreFeedActivity.this.labId);
                cred.put("title", AddCentreFeedActivity.this.title);
                cred.put("description", AddCentreFeedActivity.this.description);
                cred.put("filePath", AddCentreFeedActivity.this.filePath);
                cred.put("date", this.date);
                cred.put("category", "" + AddCentreFeedActivity.this.category);
                cred.put("token", this.token);
                // Exceptions are printed and leave response null. onPostExecute then re-enables
                // the button and shows no dialog at all.
                this.response = new ApiClient().post(AppUtils.ADD_CENTRE_FEED_URL, cred);
                return null;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The button and progress state are restored before the response is checked, so
                // every outcome leaves the form usable again.
                AddCentreFeedActivity.this.submitButton.setClickable(true);
                AddCentreFeedActivity.this.confirmSubmitLayout.setBackgroundColor(Color.parseColor("#2979FF"));
                AddCentreFeedActivity.this.progressBar.setVisibility(View.GONE);
                // A null or empty response ends here silently, with no dialog and no navigation.
                if (this.response != null && !this.response.equals("")) {
                    int code = new JSONObject(this.response).getInt("code");
                    Log.e("CENTRE FEED ADD", " " + code);
                    // With a userType of 1, success shows the confirmation dialog. Any other value
                    // logs an analytics event and opens the feed list without finishing this
                    // activity. Every non-200 code reaches the failure dialog.
                    if (AddCentreFeedActivity.this.userType == 1) {
                        if (code == 200) {
                            AddCentreFeedActivity.this.showSuccessDialog();
                            return;
                        }
                    } else if (code == 200) {
                        Answers.getInstance().logCustom(new CustomEvent("Add new Centre Feed"));
                        Intent intent = new Intent(AddCentreFeedActivity.this, CentreFeedActivity.class);
                        AddCentreFeedActivity.this.startActivity(intent);
                        return;
                    }
                    AddCentreFeedActivity.this.showFailureDialog();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stores imageSlot first, because onActivityResult uses it to name the crop file. Request 1
     * opens the camera once the camera permission is held, request 3 opens the gallery picker, and
     * any other code only sets imageSlot.
     */
    public static void launchImageSource(AddCentreFeedActivity activity, int requestCode, int imageSlot2) {
        activity.imageSlot = imageSlot2;
        if (requestCode != 1) {
            if (requestCode == 3) {
                try {
                    Intent intent = new Intent("android.intent.action.PICK");
                    intent.setType("image/*");
                    activity.startActivityForResult(intent, 3);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity.activityContext, "This device doesn't support the crop action!", 0).show();
                }
            }
        } else {
            try {
                if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.CAMERA") == 0) {
                    activity.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 1);
                } else {
                    // Without the camera permission, only the permission prompt appears; the user
                    // has to start the camera again after granting it.
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 1);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity.activityContext, "This device doesn't support the crop action!", 0).show();
            }
        }
    }

    /**
     * Greys out three layouts and sets the fourth to white, returning the fourth. Because it is
     * painted last, it stays white even if it is also one of the first three.
     */
    public LinearLayout highlightSelectedLayout(LinearLayout layoutImportant, LinearLayout layoutInfo, LinearLayout layoutPromo, LinearLayout layoutTemp) {
        layoutImportant.setBackgroundColor(Color.parseColor("#EEEEEE"));
        layoutInfo.setBackgroundColor(Color.parseColor("#EEEEEE"));
        layoutPromo.setBackgroundColor(Color.parseColor("#EEEEEE"));
        layoutTemp.setBackgroundColor(Color.parseColor("#FFFFFF"));
        return layoutTemp;
    }

    /**
     * At submit stage 1, back only reverts the label and the stage and stays on this screen.
     * Otherwise it opens the feed list and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        if (this.submitStage == 1) {
            this.submitButton.setText("Confirm Submit");
            this.submitStage = 0;
            return;
        }
        startActivity(new Intent(getApplicationContext(), CentreFeedActivity.class));
        finish();
    }

    /**
     * Only the item with the checked id is handled here. It opens the feed list and finishes this
     * activity without the submitStage check that onBackPressed makes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(getApplicationContext(), CentreFeedActivity.class));
        finish();
        return true;
    }

    /**
     * A dialog the user cannot cancel, showing the date taken in onCreate. Its close area is the
     * only way out, and it opens the feed list and finishes this activity.
     */
    public void showSuccessDialog() {
        final Dialog b = new Dialog(this);
        b.requestWindowFeature(1);
        b.setContentView(R.layout.dialogcomfirmupdatepost);
        b.setCancelable(false);
        LinearLayout confirm = (LinearLayout) b.findViewById(R.id.layoutclosedialog);
        ((TextView) b.findViewById(R.id.txtdate)).setText(this.date);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
                Intent intent = new Intent(AddCentreFeedActivity.this.getApplicationContext(), CentreFeedActivity.class);
                AddCentreFeedActivity.this.startActivity(intent);
                AddCentreFeedActivity.this.finish();
            }
        });
        b.show();
    }

    /**
     * Close only dismisses the dialog and leaves the form as it is. Retry starts a new
     * PostFeedTask from the current field values and session token, then dismisses the dialog.
     */
    public void showFailureDialog() {
        final Dialog b = new Dialog(this);
        b.requestWindowFeature(1);
        b.setContentView(R.layout.dialogfailedtopostupdate);
        b.setCancelable(false);
        LinearLayout closeDialog = (LinearLayout) b.findViewById(R.id.layoutclose);
        LinearLayout retryPost = (LinearLayout) b.findViewById(R.id.layoutretry);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
            }
        });
        retryPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PostFeedTask(AddCentreFeedActivity.this.userSession.token).execute(new Void[0]);
                b.dismiss();
            }
        });
        b.show();
    }
}
