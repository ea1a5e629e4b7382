/*
 * onCreateView loads the session, the lab lists, the lab count and the lab id from the local
 * database and preferences. It then hands every control a listener built on this fragment, and
 * those listeners work on its public fields. A chosen image ends in onActivityResult, which
 * encodes it into encodedImage and starts UploadImageTask only while pendingCount is 1; a
 * successful upload stores the server's filePath. OptionSaveTask posts title, description,
 * category, filePath and a timestamp with a given centre token. Success leads back to the feed,
 * directly or through a dialog, and failure offers a retry with the same token.
 */
package app.billing;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitia.New_Tablet_Support.Centre_Feeds_Container;
import com.cyvitia.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.adapters.LoginNameListAdapter;
import app.db.DatabaseHelper;
import app.support.RequestBuilder;
import app.ui.FeedItem;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;

/**
 * The new-update form of the centre feed on tablets (the phone screen is AddCentreFeedActivity):
 * title, description, one of four categories and an optional image uploaded as Base64. The post
 * goes to the user's centre, or to each centre picked when the user has several.
 */
public class AddUpdateFragment extends Fragment {

    public Context context;
    public View rootView;
    public DatabaseHelper database;
    public UserSession session;
    /** The user's own centre: its name and the token a post to it is sent with. */
    public FeedItem user;
    public String[] labNames, labIds, labTokens;
    public String labId;
    /**
     * userType is the lab count from the database; above 1, a successful post skips the
     * confirmation dialog. Setting pendingCount to 1 asks for an upload, and it goes back to 0
     * before each upload starts, so one request gives one upload. imageSlot names the crop file:
     * slot 2 gives temporary_holder222.jpg.
     */
    public int userType, category, pendingCount, imageSlot;

    public TextView txtTitle, txtDescription, submitButton;
    public EditText titleInput, descriptionInput;
    public LinearLayout layoutImportant, layoutInfo, layoutPromo, layoutWarning, layoutConfirmSubmit;
    public ImageView statusImage;
    public ProgressBar progressBar;

    public String selectedOrg, title, description, encodedImage;
    /**
     * This is sent with every post. It stays "-" until an upload returns code 200, so a post
     * without an image carries "-".
     */
    public String filePath = "-";

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public List<FeedItem> feedList;
    public LoginNameListAdapter feedAdapter;
    public List<String> feedTitles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_update, container, false);
        // The activity is kept as context for the dialogs, toasts and tasks that run after this
        // method returns.
        context = getActivity();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("New Update");

        database = new DatabaseHelper(context);
        session = database.getDeveloper(1);
        labNames = database.getLabNames();
        labIds = database.getLabIds();
        labTokens = database.getLabTokens();
        userType = database.getMultipleLabCount();
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        user = new FeedItem();
        user.name = prefs.getString("labName", "");
        // The user's own centre posts with the session token.
        user.loginName = session.token;
        // The lab is the doctor's login lab for doctors, the organisation's lab for lab users.
        if (prefs.getInt("isDoctor", 1) == 1) {
            labId = String.valueOf(database.getDoctor().loginLabId);
        } else {
            labId = String.valueOf(database.getOrgInfo().labId);
        }

        txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        txtDescription = (TextView) rootView.findViewById(R.id.txtDescription);
        titleInput = (EditText) rootView.findViewById(R.id.editTextUpdateTitle);
        descriptionInput = (EditText) rootView.findViewById(R.id.editTextUpdateDescription);
        layoutImportant = (LinearLayout) rootView.findViewById(R.id.layoutImportant);
        layoutInfo = (LinearLayout) rootView.findViewById(R.id.layoutInfo);
        layoutPromo = (LinearLayout) rootView.findViewById(R.id.layoutPromo);
        layoutWarning = (LinearLayout) rootView.findViewById(R.id.layoutWarning);
        layoutConfirmSubmit = (LinearLayout) rootView.findViewById(R.id.layoutConfirmSubmit);
        submitButton = (TextView) rootView.findViewById(R.id.btnPreviewUpdate);
        statusImage = (ImageView) rootView.findViewById(R.id.imgStatus);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressUploadImage);

        // None of these listeners gets more than this fragment. They read and change its public
        // fields, so those fields must be set above before any click.
        titleInput.setOnFocusChangeListener(new TitleLabelFocusListener(this));
        descriptionInput.setOnFocusChangeListener(new DescriptionLabelFocusListener(this));
        layoutImportant.setOnClickListener(new ActionClickListener(this));
        rootView.findViewById(R.id.imgImportant).setOnClickListener(new OptionClickListener(this));
        layoutInfo.setOnClickListener(new LayoutChoiceTwoListener(this));
        layoutPromo.setOnClickListener(new LayoutChoiceThreeListener(this));
        layoutWarning.setOnClickListener(new LayoutChoiceFourListener(this));
        rootView.findViewById(R.id.imgInformation).setOnClickListener(new PatientGenderTabClickListener(this));
        rootView.findViewById(R.id.imgPromotion).setOnClickListener(new PatientInfoTabClickListener(this));
        rootView.findViewById(R.id.imgWarning).setOnClickListener(new PatientDetailTabClickListener(this));
        rootView.findViewById(R.id.btnUploadImage).setOnClickListener(new UploadImageDialogClickListener(this));
        submitButton.setOnClickListener(new SubmitReportClickListener(this));
        return rootView;
    }

    public static boolean isEmpty(AddUpdateFragment fragment, EditText editText) {
        return RequestBuilder.getTextLength(editText) == 0;
    }

    /**
     * Greys the first three layouts and whitens the last, so the last argument is the category
     * marked as selected.
     */
    public void setTypeBackgrounds(LinearLayout first, LinearLayout second, LinearLayout third, LinearLayout selected) {
        first.setBackgroundColor(Color.parseColor("#EEEEEE"));
        second.setBackgroundColor(Color.parseColor("#EEEEEE"));
        third.setBackgroundColor(Color.parseColor("#EEEEEE"));
        selected.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    /** Source 1 opens the camera, 3 the gallery; the slot names the crop's temporary file. */
    public static void openImagePicker(AddUpdateFragment fragment, int source, int slot) {
        // The slot is stored before launching so that onActivityResult names the crop file after
        // it.
        fragment.imageSlot = slot;
        try {
            // Request codes 1 and 3 are the ones onActivityResult expects; any other source
            // launches nothing.
            if (source == 1) {
                fragment.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 1);
            } else if (source == 3) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                fragment.startActivityForResult(intent, 3);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(fragment.context, "This device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A gallery image, or a camera image that comes with an address, goes through the crop step;
     * the cropped file is scaled to fit 1024x768, Base64-encoded and uploaded once per opening of
     * the image dialog. A camera photo that comes back only as the "data" bitmap, with nothing to
     * crop from, is encoded and uploaded as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled pick, or one without data, does nothing.
        if (resultCode != -1 || data == null) {
            return;
        }
        Object photo = data.getExtras() == null ? null : data.getExtras().get("data");
        if (requestCode == 1 && data.getData() == null && photo instanceof Bitmap) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ((Bitmap) photo).compress(Bitmap.CompressFormat.PNG, 100, out);
            encodedImage = Base64.encodeToString(out.toByteArray(), 0);
            // pendingCount is zeroed before the task starts, so a later result cannot upload again
            // until pendingCount is set back to 1.
            if (pendingCount == 1) {
                pendingCount = 0;
                new UploadImageTask().execute();
            }
        } else if (requestCode == 1 || requestCode == 3) {
            // Asks for a square crop. return-data false makes the cropper write its result to the
            // output file below instead of returning it in the intent.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(data.getData(), "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("return-data", false);
            // The file sits in the external storage root, and each slot has its own file: slot 1
            // gives temporary_holder221.jpg.
            File f = new File(Environment.getExternalStorageDirectory(), "/temporary_holder22" + imageSlot + ".jpg");
            cropIntent.putExtra("output", Uri.fromFile(f));
            try {
                // Request code 2 brings the crop's result back into this method.
                startActivityForResult(cropIntent, 2);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2 && data.getData() != null
                && ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
            // This branch runs only for a crop result that carries an address while read
            // permission is granted (0 is PERMISSION_GRANTED); otherwise the crop is ignored. The
            // address's path is read as a plain file path.
            String path = data.getData().getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the image size without loading its pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The sample size is the larger of the two rounded-up ratios, and at least 1. A
            // 4000x3000 image gives ceil(3000/768)=4 and ceil(4000/1024)=4, so it decodes at
            // 1000x750; an 800x600 image stays at 1.
            options.inSampleSize = Math.max(1, Math.max((int) Math.ceil(options.outHeight / 768f), (int) Math.ceil(options.outWidth / 1024f)));
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // An unreadable file leaves encodedImage unchanged and uploads nothing.
            if (bitmap == null) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            encodedImage = Base64.encodeToString(out.toByteArray(), 0);
            if (pendingCount == 1) {
                pendingCount = 0;
                new UploadImageTask().execute();
            }
        }
    }

    /** Uploads encodedImage; on code 200 the server's filePath goes with the post. */
    public class UploadImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * doInBackground fills this and onPostExecute parses it.
         */
        public String response;

        @Override
        public void onPreExecute() {
            // Submit is disabled while the upload runs, and onPostExecute enables it again
            // whatever the result.
            submitButton.setText("Uploading Image");
            submitButton.setEnabled(false);
            layoutConfirmSubmit.setBackgroundColor(Color.parseColor("#9E9E9E"));
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", session.token);
            params.put("value", encodedImage);
            response = new ApiClient().post(AppUtils.UPLOAD_IMAGE_URL, params);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            submitButton.setEnabled(true);
            submitButton.setText("Confirm Submit");
            layoutConfirmSubmit.setBackgroundColor(Color.parseColor("#2979FF"));
            progressBar.setVisibility(View.GONE);
            statusImage.setVisibility(View.VISIBLE);
            // A non-200 code or a reply that cannot be parsed falls through to the toast and red
            // cross, and filePath keeps its earlier value.
            try {
                JSONObject object = new JSONObject(response);
                if (object.getInt("code") == 200) {
                    filePath = object.getString("filePath");
                    statusImage.setImageResource(R.drawable.ic_done_white_24dp);
                    statusImage.setColorFilter(Color.rgb(0, 100, 0));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(context, "Something went wrong, Please try again!", Toast.LENGTH_SHORT).show();
            statusImage.setImageResource(R.drawable.ic_close_black_24dp);
            statusImage.setColorFilter(Color.rgb(100, 0, 0));
        }
    }

    /** Posts the update to the centre whose token is given. */
    public class OptionSaveTask extends AsyncTask<Void, Void, Void> {
        /**
         * The centre token this post goes to, kept so that a retry posts to the same centre.
         */
        public String token;
        public String date;
        public String response;

        public OptionSaveTask(String token) {
            this.token = token;
        }

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setClickable(false);
            // The date is stamped on the main thread when the task starts, so a retry, being a new
            // task, sends a new time.
            date = new DateFormatter().formatIsoUtc(new Date());
        }

        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("labId", labId);
            params.put("title", title);
            params.put("description", description);
            params.put("filePath", filePath);
            params.put("date", date);
            // The category number is sent as text.
            params.put("category", "" + category);
            params.put("token", token);
            response = new ApiClient().post(AppUtils.ADD_CENTRE_FEED_URL, params);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            submitButton.setClickable(true);
            // If the activity is gone or the reply is empty, the task ends silently and shows
            // neither dialog.
            if (getActivity() == null || response == null || response.equals("")) {
                return;
            }
            try {
                if (new JSONObject(response).getInt("code") == 200) {
                    if (userType > 1) {
                        showFeed();
                    } else {
                        showSuccessDialog();
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-200 code or an unreadable reply offers a retry with the same token.
            showFailureDialog(token);
        }
    }

    /** Back to the feed list, which loads again with the new post. */
    public void showFeed() {
        // The host is cast to Centre_Feeds_Container. This form is popped off the back stack, a
        // new feed fragment built with the host's token is shown, and on tablets the reader pane
        // is shown as well.
        Centre_Feeds_Container host = (Centre_Feeds_Container) getActivity();
        host.getSupportFragmentManager().popBackStack();
        host.showFragment(new CentreFeedFragment(host.session.token), true, true);
        if (host.isTablet) {
            host.showFragment(new ReadCentreFeedFragment(), false, true);
        }
    }

    public void showSuccessDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogcomfirmupdatepost);
        // The dialog cannot be cancelled, so only the close layout leaves it, and that always goes
        // on to the feed.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.txtdate)).setText(selectedOrg);
        dialog.findViewById(R.id.layoutclosedialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showFeed();
            }
        });
        dialog.show();
    }

    public void showFailureDialog(final String token) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogfailedtopostupdate);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.layoutclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.layoutretry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts a new task rather than rerunning the old one, because an AsyncTask
                // runs only once.
                new OptionSaveTask(token).execute();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
