/*
 * Shows pending lab sample accessions fetched from a server for a chosen date range, lets the user
 * search them and change the range, and prints sample labels over Bluetooth. onCreateView reads
 * the stored range type and sets startDate and endDate. getAccessions then runs
 * FetchAccessionsTask, which clears accessions, downloads and sorts the records, and merges rows
 * that share an autoSampleId into filteredAccessions for AccessionAdapter. Search points the
 * adapter's list at matches and later back at filteredAccessions. A successful reply in
 * handleAccessResponse removes the row and, in mode 1, prints it; printLabel's barcode image is
 * the one showBarcodePreview last stored in btbm_scan.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvitia.R;
import app.ui.AccessionRecord;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.DateRangeHelper;
import app.db.DatabaseHelper;
import app.barcode.ui.BarcodeScanner;
import app.barcode.ui.ImagePreviewDialog;
import app.dialogs.DatePickerFragment;

import app.label.printer.PrinterDriver;
import app.bluetooth.printer.BluetoothPrinter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import org.joda.time.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in public fields that the row, dialog and search listeners built with this
 * fragment read and write directly. refreshMode, filterType and connState steer fetching, the
 * range dialog and printing.
 */
@SuppressLint("ValidFragment")
public class PendingAccessionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Width in pixels of the label raster. printLabel sets it to 384 before bmp_byte reads it,
     * which gives 48 bytes per raster row.
     */
    public int printWidth;
    public Intent mScanIntent;
    public View rootView;
    public UserSession me;
    public DatabaseHelper dbHelper;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public LinearLayoutManager layoutManager;
    public LinearLayout noDataLayout;
    public FrameLayout mainDataLayout;
    public SwipeRefreshLayout swipeContainer;
    public SwipeRefreshLayout swipeContainer2;
    public String startDate;
    public String endDate;
    public ArrayList<AccessionRecord> accessions;
    public Dialog preferenceDialog;
    public AccessionAdapter adapter;
    public SharedPreferences preferences;
    public DateFormatter dateFormatter;
    /**
     * Read from printerPatternBarcode. The value 0 makes printLabel send the barcode raster and
     * showBarcodePreview show the image; other values skip both.
     */
    public int barcodeMode;
    public PrinterDriver printer;
    /**
     * The rows actually listed, with one record per run of equal autoSampleId after merging. It is
     * null until a fetch returns data, and search reads it without changing it.
     */
    public ArrayList<AccessionRecord> filteredAccessions;
    public AutoCompleteTextView searchBar;
    public MenuItem searchMenuItem;
    public Menu optionsMenu;
    /**
     * Value 0 shows the full progress bar during a fetch; value 1, set by pull-to-refresh, relies
     * on the swipe spinner instead. It also chooses between setAdapter and swapAdapter.
     */
    public int refreshMode = 0;
    /**
     * Date range type: 1, 2, 3, 4 and 8 map to DateRangeHelper ranges, and 9 is the custom range.
     * onCreateView overwrites it from the preferences table.
     */
    public int filterType = 1;
    /**
     * Index into accessions, read when a scan result arrives in onActivityResult.
     */
    public int selectedIndex = 0;
    /**
     * True while the search bar replaces the action bar title; the search menu item toggles it.
     */
    public boolean visible = false;
    /**
     * Barcode bitmap last built by showBarcodePreview and drawn onto the label canvas by
     * printLabel.
     */
    public Bitmap btbm_scan = null;
    /**
     * One raster row of packed pixels, printWidth/8 bytes long, reused for every row in bmp_byte.
     */
    public byte[] buf = null;
    public Canvas mCanvas;
    public Paint mPaint;
    /**
     * A 384 by 384 white canvas bitmap that printLabel draws the barcode onto; bmp_byte slices its
     * top getHeight() rows.
     */
    public Bitmap bitMap = null;
    /**
     * Tallest barcode height drawn so far. It is only raised and never lowered, and getHeight adds
     * 20 rows to it.
     */
    public float maxBmpHeight = 0f;
    /**
     * Printer connection used for every write. It is either the shared AppUtils.printerService or
     * a new BluetoothPrinter that reports to mHandler.
     */
    public BluetoothPrinter btp = null;
    /**
     * Message codes handled by mHandler; a state change carries the new state in arg1.
     */
    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_UNABLE_CONNECT = 6;

    protected static final int CONN_STATE_CONNECTED = 1;

    /**
     * Set to CONN_STATE_CONNECTED by a state-3 message or by a successful request-1 result. When
     * it is not connected, handleAccessResponse switches btp to the shared service.
     */
    public int connState = 0;
    /**
     * Copied from the pageSize preference (default 2) before each print, and sent as the second
     * line of the printLabelToDevice instruction.
     */
    public int pageSize = 2;
    public int mResultCode = 0;

    /**
     * Created while the fragment is constructed, so it binds to that thread's Looper and runs
     * handleMessage there, where showing toasts is allowed. Only arg1 value 3 changes connState;
     * values 2, 1 and 0 are only logged.
     */
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:

                    switch (msg.arg1) {
                        case 3:
                            Toast.makeText(getContext(), "Connect successful",Toast.LENGTH_SHORT).show();

                            connState = CONN_STATE_CONNECTED;
                            break;

                        case 2:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;

                        case 1:
                        case 0:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                    }
                    break;

                case MESSAGE_UNABLE_CONNECT:
                    Toast.makeText(getContext(), "Unable to connect device",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * DatePicker months are zero-based, so 1 is added. Parts are not zero-padded, so month index 2
     * and day 5 give year-3-5. This listener only stores the date; the fetch waits for the end
     * date.
     */
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(16)
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            startDate = year + "-" + (month + 1) + "-" + dayOfMonth;
        }
    };

    /**
     * Choosing the end date commits the custom range: type 9 is saved to the preferences table,
     * and a fresh fetch with the full progress bar starts at once using startDate and this
     * endDate.
     */
    public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        @TargetApi(16)
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            endDate = year + "-" + (month + 1) + "-" + dayOfMonth;
            refreshMode = 0;
            filterType = 9;
            dbHelper.setPendingAccessionPref(9);
            getAccessions();
            SharedPreferences.Editor editor = preferences.edit();
            // getAccessions has already read the dates in onPreExecute. These keys are read back
            // by onCreateView when the stored filter type is 9.
            editor.putString("startTimeP", startDate);
            editor.putString("endTimeP", endDate);
            editor.commit();
            Toast.makeText(getActivity().getApplicationContext(), "Refreshing accessions, Please wait", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Context passed to the one-argument constructor. When it is null, as after the no-argument
     * constructor, onCreateView falls back to the activity.
     */
    public Context context;

    @SuppressLint("ValidFragment")
    public PendingAccessionFragment(Context context){
        this.context = context;
    }

    /**
     * The system uses this constructor when it recreates the fragment; context is then filled in
     * by onCreateView.
     */
    public PendingAccessionFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so the root's layout params are not resolved
        // against the container.
        rootView = inflater.inflate(R.layout.fragment_pending_accession, null, false);
        setHasOptionsMenu(true);
        if (context == null) context = getActivity();
        dbHelper = new DatabaseHelper(context);
        // Record 1 from the local database supplies the token sent with every fetch.
        me = dbHelper.getDeveloper(1);
        String userToken = me.token;
        // This is the same preference file that the range, printer, barcode and search options are
        // read from throughout this class.
        preferences = getActivity().getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        preferences.getString("userName", "");
        dateFormatter = new DateFormatter();
        recyclerView = rootView.findViewById(R.id.recyclerPendingAccession);
        progressBar = rootView.findViewById(R.id.progressBar2);
        noDataLayout = rootView.findViewById(R.id.noDataLayout);
        mainDataLayout = rootView.findViewById(R.id.mainDataLayout);
        swipeContainer = rootView.findViewById(R.id.swipe_container);
        swipeContainer2 = rootView.findViewById(R.id.swipe_container2);

        swipeContainer.setOnRefreshListener(this);
        swipeContainer2.setOnRefreshListener(this);
        swipeContainer.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);
        swipeContainer2.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light);

        Context ctx = getActivity().getApplicationContext();
        layoutManager = new LinearLayoutManager(ctx);
        // Orientation 1 is vertical.
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);

        accessions = new ArrayList<>();

        // The app-wide printer connection is reused when it is already up. Otherwise a new
        // BluetoothPrinter reports its connection events to mHandler.
        if (AppUtils.isPrinterConnected) {
            btp = AppUtils.printerService;
        } else {
            btp = new BluetoothPrinter(mHandler);
        }
        if (!btp.isAvailable()) {
            Toast.makeText(getContext(), "Bluetooth is not available",Toast.LENGTH_LONG).show();
        }
        BluetoothAdapter.getDefaultAdapter();

        // The stored range type lives in the PENDING_ACCESSION_PREF row of the preferences table,
        // the same value that endDateListener writes through setPendingAccessionPref. If the
        // database is not open, the type falls back to 0.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("Select * from preferences where preferenceName = 'PENDING_ACCESSION_PREF'",null);
            cursor.moveToFirst();
            filterType = cursor.getInt(cursor.getColumnIndex("preferenceValue"));
        }else {
            filterType = 0;
        }
        new DateTime();
        // When offline, nothing is fetched and the list stays empty; a later pull-to-refresh
        // checks the network again.
        if(!AppUtils.isNetworkAvailable(context)){
            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
        }else {
            // Type 9 uses the saved range when both keys are non-empty. Otherwise it uses today
            // through seven days ahead, in yyyy-MM-dd form.
            if(filterType==9){
                String startTime,endTime;
                if(!preferences.getString("startTimeP", "").equals("") && !preferences.getString("endTimeP", "").equals("")){
                    startTime = preferences.getString("startTimeP","");
                    endTime = preferences.getString("endTimeP", "");
                }else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar c = Calendar.getInstance();
                    startTime = sdf.format(c.getTime());
                    c.add(Calendar.DATE, 7);
                    endTime = sdf.format(c.getTime());
                }
                startDate = startTime;
                endDate = endTime;
                getAccessions();
            }else {
                // Here applyDateFilter fetches only for types 1, 2, 3, 4 and 8. Unknown values
                // start no request.
                applyDateFilter();

            }
        }

        // Pull-to-refresh is enabled only while the first laid-out row's top is at or below the
        // list's top edge, so a downward drag in mid-list scrolls instead of refreshing. An empty
        // list gives 0 and keeps refresh enabled.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                swipeContainer.setEnabled(topRowVerticalPosition >= 0);
                swipeContainer2.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        // The adapter starts with an empty list; each successful fetch replaces it with one over
        // filteredAccessions.
        adapter = new AccessionAdapter(context, accessions);
        recyclerView.setAdapter(adapter);

        return rootView;
    }


    /**
     * Binds AccessionRecord rows to card views. Its accessions field is the list on screen, which
     * search and handleAccessResponse swap or edit directly, so notifyDataSetChanged must follow
     * every change.
     */
    public class AccessionAdapter extends RecyclerView.Adapter<AccessionAdapter.AccessionViewHolder> {

        public ArrayList<AccessionRecord> accessions;
        public Context context;
        public SharedPreferences preferences;
        /** This screen, as the row listeners reach it. */
        public PendingAccessionFragment fragment = PendingAccessionFragment.this;

        public AccessionAdapter(Context context, ArrayList<AccessionRecord> accessions){
            this.context = context;
            this.accessions = accessions;
        }


        @Override
        public int getItemCount() {
            return accessions.size();
        }


        @Override
        public void onBindViewHolder(AccessionAdapter.AccessionViewHolder holder, final int position) {
            // accessionDate is parsed by Joda's DateTime and then shown as dd MMM, yyyy in the
            // device's default locale.
            Date date = new DateTime(accessions.get(position).accessionDate).toDate();
            String pattern = "dd MMM, yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            String formattedDate = sdf.format(date);
            String strgender;
            // Any sex value other than exactly Male is shown as F, including an empty one.
            if(accessions.get(position).gender.equals("Male")){
                strgender = "M";
            }
            else strgender = "F";

            // Blank or whitespace-only comments hide both the comment title and the comment text.
            if(accessions.get(position).comments.trim().equals("")){
                holder.commentTitleView.setVisibility(View.GONE);
                holder.commentsView.setVisibility(View.GONE);
            } else {
                holder.commentTitleView.setVisibility(View.VISIBLE);
                holder.commentsView.setVisibility(View.VISIBLE);
            }

            StringBuilder patientNameView = new StringBuilder();
            holder.patientNameView.setText(patientNameView.append(accessions.get(position).patientName).append(" ").toString());
            holder.genderAgeView.setText("("+strgender+" - "+accessions.get(position).age+")");
            holder.commentsView.setText(accessions.get(position).comments);
            holder.accessionTypeView.setText(accessions.get(position).sampleType);
            holder.testNameView.setText(accessions.get(position).testName);
            StringBuilder acessionId = new StringBuilder("ID-");
            holder.accessionIdView.setText(acessionId.append(accessions.get(position).manualSampleId).toString());
            holder.accessionDateView.setText(formattedDate);

            // Listeners are rebuilt on every bind with the bound position, so each one refers to
            // the row's index in this adapter's current list.
            holder.scanAndUpdateButton.setOnClickListener(new ScannerOpenClickListener(this,position));


            holder.popupLayout.setOnClickListener(new AccessionPopupClickListener(this,position));

            holder.action1Button.setOnClickListener(new PrintBillClickListener(this,position));

        }

        @Override
        public AccessionAdapter.AccessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_for_pending_accession, parent, false);
            AccessionViewHolder convertView = new AccessionViewHolder(v);
            // The adapter's own preferences handle is refreshed each time a card is inflated; the
            // view holder reads the fragment's handle instead.
            preferences = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);

            return convertView;
        }

        public class AccessionViewHolder extends RecyclerView.ViewHolder {

            public TextView patientNameView;
            public TextView genderAgeView;
            public TextView commentsView;
            public TextView commentTitleView;
            public TextView accessionDateView;
            public TextView action1Button;
            public TextView action2Button;
            public TextView accessionIdView;
            public TextView accessionTypeView;
            public TextView testNameView;
            public TextView scanAndUpdateButton;
            public LinearLayout popupLayout;

            public AccessionViewHolder(View itemView) {
                super(itemView);
                patientNameView = (TextView) itemView.findViewById(R.id.txtPatientName);
                genderAgeView = (TextView) itemView.findViewById(R.id.txtGenderAge);
                commentsView = (TextView) itemView.findViewById(R.id.txtComments);
                commentTitleView = (TextView) itemView.findViewById(R.id.txtCommentTitle);
                accessionDateView = (TextView) itemView.findViewById(R.id.txtAccessionDate);
                action1Button  = (TextView)itemView.findViewById(R.id.btnAction1);
                action2Button = (TextView)itemView.findViewById(R.id.btnAction2);
                scanAndUpdateButton = itemView.findViewById(R.id.scan_and_update);
                accessionIdView = (TextView)itemView.findViewById(R.id.txtAccessionId);
                accessionTypeView = (TextView)itemView.findViewById(R.id.txtAccessionType);
                testNameView = (TextView)itemView.findViewById(R.id.txtTestName);
                popupLayout = (LinearLayout)itemView.findViewById(R.id.layoutPopup);
                // enableBarcodeScan is read once per created holder, so recycled cards keep their
                // old button visibility until new holders are inflated.
                if(PendingAccessionFragment.this.preferences.getInt("enableBarcodeScan",0)==1){
                    scanAndUpdateButton.setVisibility(View.VISIBLE);
                }else {
                    scanAndUpdateButton.setVisibility(View.GONE);
                }

                // Only the first action button is offered; the second one stays hidden.
                action1Button.setVisibility(View.VISIBLE);
                action2Button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the server reply to a sample access request. Only code 200 counts as success. Mode 1
     * also prints the label, using the shown record at position, which is read before the row is
     * removed.
     */
    public static void handleAccessResponse(PendingAccessionFragment fragment, String response, int mode, int position) {
        try {
            // A reply that is not JSON lands in the catch with no toast. A JSON reply without a
            // code key gives 0 and shows the failure toast.
            if (new JSONObject(response).optInt("code") == 200) {
                AccessionRecord record = fragment.adapter.accessions.get(position);
                if (mode == 1) {
                    // Without a live connection reported through mHandler, the shared AppUtils
                    // service is used instead.
                    if (fragment.connState != CONN_STATE_CONNECTED) {
                        fragment.btp = AppUtils.printerService;
                    }
                    fragment.preferences = fragment.getContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
                    fragment.dbHelper = new DatabaseHelper(fragment.context);
                    String macAddress = fragment.preferences.getString("MacAdd", "");
                    // The printer brand stored for the saved MacAdd chooses the print path: Others
                    // gets the raw byte print in printLabel, and any other brand gets the
                    // PrinterDriver command string.
                    if (fragment.dbHelper.getPrinterBrand(macAddress).equals("Others")) {
                        fragment.printLabel(record);
                    } else {
                        fragment.printLabelToDevice(record);
                    }
                }
                Toast.makeText(fragment.context, "Sample accessed successfully. ", Toast.LENGTH_SHORT).show();
                // The row is removed from the shown list by index and from accessions by record.
                // position must be valid in the shown list, or get throws
                // IndexOutOfBoundsException, which this catch does not handle.
                fragment.adapter.accessions.remove(position);
                fragment.accessions.remove(record);
                // notifyDataSetChanged rebinds the visible rows, so the positions held by row
                // listeners are renewed for the shifted list.
                fragment.adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(fragment.context, "Failed to access sample.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** handleAccessResponse under the name the save task's listeners call it by. */
    public static void handleSampleAccessResponse(PendingAccessionFragment fragment, String response, int mode, int position) {
        handleAccessResponse(fragment, response, mode, position);
    }

    /**
     * Sends the label as one PrinterDriver command string instead of raw bytes. The text lines
     * follow the same name and date patterns as printLabel, and no barcode image is sent.
     */
    public void printLabelToDevice(AccessionRecord accessionData){
        preferences = getContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        pageSize = preferences.getInt("pageSize",2);
        Context context = getContext();
        // PrinterDriver.instance is created on first use and shared afterwards.
        if(PrinterDriver.instance == null){
            PrinterDriver.instance = new PrinterDriver(context);
        }
        printer = PrinterDriver.instance;
        String sampleNum = accessionData.manualSampleId;
        String patientName = accessionData.patientName;
        String sampleType = accessionData.sampleType;
        String accessionDate = accessionData.accessionDate;
        String patientGender = accessionData.gender;
        String designation = accessionData.designation;
        int patientAge = accessionData.age;
        String genderInitial = "F";

        // Only an exact Male gives M; every other value prints F.
        if(patientGender.equals("Male")){
            genderInitial = "M";
        }

        String nameAgeGender = "";

        // printerPatternName picks the second line. For name X, Male, age 40: 0 gives X (M-40); 1
        // with designation Dr gives Dr. X (M-40); 2 gives X 40 (M); 3 gives X 40 YEARS (M); 4
        // gives X (Male-40). Any other value falls back to pattern 0.
        switch (preferences.getInt("printerPatternName",0)){
            case 0:
                nameAgeGender = patientName+" ("+genderInitial+"-"+patientAge+")";
                break;
            case 1:
                String drPrefix = designation.equals("")? "" : designation+". ";
                nameAgeGender = drPrefix + patientName+" ("+genderInitial+"-"+patientAge+")";
                break;
            case 2:
                nameAgeGender = patientName+" "+patientAge+" ("+genderInitial+")";
                break;
            case 3:
                nameAgeGender = patientName+" "+patientAge+" YEARS ("+genderInitial+")";
                break;
            case 4:
                nameAgeGender = patientName+" ("+patientGender+"-"+patientAge+")";
                break;
            default:
                nameAgeGender = patientName+" ("+genderInitial+"-"+patientAge+")";
                break;
        }

        String accessionDateString = "";
        // printerPatternDateTime values 0 and 1 each pick a formatter; any other value leaves the
        // date string empty.
        switch (preferences.getInt("printerPatternDateTime",0)) {
            case 0:
                accessionDateString = dateFormatter.formatIsoDateTime(accessionDate);
                break;
            case 1:
                accessionDateString = dateFormatter.formatUtcDateTimeShort(accessionDate);
                break;
        }

        String encodedDate = printer.encodeText(accessionDateString);
        // Each of the three label lines is prefixed with 0 and ends with a newline. For sample S1
        // of type Serum, the first line is 0 followed by the encoded S1(Serum); unlike printLabel,
        // no space comes before the parenthesis.
        String encodedText = "0"+printer.encodeText(sampleNum +"("+sampleType+")")+"\n0"+printer.encodeText(nameAgeGender)+"\n0"+encodedDate+"\n";
        // The instruction header is the sample number, the page size and e, each on its own line,
        // followed by the encoded lines. encodeCommand with 4 wraps the whole instruction, and
        // getBytes uses the platform default charset.
        String printInstruction = sampleNum+"\n"+pageSize+"\n"+"e";
        printInstruction = printInstruction +"\n"+ encodedText;
        byte[] sendbyte = printer.encodeCommand(4, printInstruction).getBytes();
        btp.write(sendbyte);
    }
    /**
     * Prints a label as raw bytes. Each text line is built in a PageFormatter buffer, preceded by
     * the same three-byte mode command and sent as GBK. The barcode raster follows when
     * barcodeMode is 0, and the formatter's page end comes last.
     */
    public  void printLabel(AccessionRecord accessionData){
        preferences = getContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        pageSize = preferences.getInt("pageSize",2);

        byte[] Command = {0x1B, 0x21, 0x00};
        byte[] USDBigFont_Twp = {0x1B, 0x21, 0x01};
        PageFormatter pf = new PageFormatter(getContext());
        Command[2] |= 0x10;

        pf.init();
        String sampleNum = accessionData.manualSampleId;
        String patientName = accessionData.patientName;
        String sampleType = accessionData.sampleType;
        String accessionDate = accessionData.accessionDate;
        String patientGender = accessionData.gender;
        String designation = accessionData.designation;
        int patientAge = accessionData.age;
        String genderInitial = "F";

        if(patientGender.equals("Male")){
            genderInitial = "M";
        }

        String nameAgeGender = "";

        switch (preferences.getInt("printerPatternName",0)){
            case 0:
                nameAgeGender = patientName+" ("+genderInitial+"-"+patientAge+")";
                break;
            case 1:
                String drPrefix = designation.equals("")? "" : designation+". ";
                nameAgeGender = drPrefix + patientName+" ("+genderInitial+"-"+patientAge+")";
                break;
            case 2:
                nameAgeGender = patientName+" "+patientAge+" ("+genderInitial+")";
                break;
            case 3:
                nameAgeGender = patientName+" "+patientAge+" YEARS ("+genderInitial+")";
                break;
            case 4:
                nameAgeGender = patientName+" ("+patientGender+"-"+patientAge+")";
                break;
            default:
                nameAgeGender = patientName+" ("+genderInitial+"-"+patientAge+")";
                break;
        }

        String accessionDateString = "";
        switch (preferences.getInt("printerPatternDateTime",0)) {
            case 0:
                accessionDateString = dateFormatter.formatIsoDateTime(accessionDate);
                break;
            case 1:
                accessionDateString = dateFormatter.formatUtcDateTimeShort(accessionDate);
                break;
        }


        // The seven leading spaces give every text line the same indent.
        pf.addText("       " + sampleNum+" ("+sampleType+")");

        btp.write(USDBigFont_Twp);

        btp.sendMessage(pf.printBuffer, "GBK");

        // printBuffer is cleared after each send so the next line does not resend this one.
        pf.printBuffer = "";

        pf.addText("       " + nameAgeGender);
        btp.write(USDBigFont_Twp);
        btp.sendMessage(pf.printBuffer, "GBK");
        pf.printBuffer = "";

        // An empty date string, from an unknown printerPatternDateTime, drops the date line
        // instead of sending a blank one.
        if(!accessionDateString.equals("")) {
            pf.addText("       " + accessionDateString);
            btp.write(USDBigFont_Twp);
            btp.sendMessage(pf.printBuffer, "GBK");
            pf.printBuffer = "";
        }

        // With printerPatternTest set to 1, short test names from the local billing table are
        // added as one more line.
        if(preferences.getInt("printerPatternTest",0) == 1){
            if(accessionData.testId.contains(",")){
                // Merged rows hold IDs like 12, 15, because FetchAccessionsTask joins them with a
                // comma and a space. split gives 12 and " 15", and trim lets parseInt read both. A
                // non-numeric ID throws NumberFormatException out of this method.
                String[] testIdArray = accessionData.testId.split(",");
                boolean hasTests = false;
                StringBuilder testNames = new StringBuilder();
                int i = 0;
                for(i=0;i<testIdArray.length;i++){
                    int testId = Integer.parseInt(testIdArray[i].trim());
                    String tempShortTestText = dbHelper.getBillingShortText(testId);
                    // Both empty text and the literal string null count as having no short name.
                    if(!tempShortTestText.equals("") && !tempShortTestText.equals("null") && !tempShortTestText.equals(null)){
                        testNames.append(tempShortTestText + " ");
                        hasTests = true;
                    }else {
                        hasTests = false;
                    }
                }
                if(hasTests){
                    pf.addText("       " + testNames);
                    btp.write(USDBigFont_Twp);
                    btp.sendMessage(pf.printBuffer, "GBK");
                    pf.printBuffer = "";
                }
            }else {
                // A single ID has no comma and is parsed whole.
                String tempShortTestText = dbHelper.getBillingShortText(Integer.parseInt(accessionData.testId));
                if(!tempShortTestText.equals("") && !tempShortTestText.equals("null") && !tempShortTestText.equals(null)){
                    pf.addText("       " + tempShortTestText);
                    btp.write(USDBigFont_Twp);
                    btp.sendMessage(pf.printBuffer, "GBK");
                    pf.printBuffer = "";
                }
            }
        }

        barcodeMode = preferences.getInt("printerPatternBarcode",0);

        // Barcode mode 0 appends the barcode image as a raster after the text lines.
        if (barcodeMode == 0) {

            try {
                // The canvas is 384 pixels square, matching printWidth, and starts white. White
                // pixels equal -1, which bmp_byte treats as unprinted, so untouched areas stay
                // blank.
                bitMap = Bitmap.createBitmap(384, 384, Bitmap.Config.ARGB_8888);
                mCanvas = new Canvas(bitMap);
                mCanvas.drawColor(Color.WHITE);
                printWidth = 384;
                buf = new byte[384 / 8];
                mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setColor(Color.LTGRAY);
                mPaint.setStyle(Paint.Style.STROKE);

                // The image is whatever showBarcodePreview last generated. If none was made,
                // drawing fails into the inner catch and the blank canvas is still sent.
                Bitmap barcodeBitmap = btbm_scan;
                try {
                    mCanvas.drawBitmap(barcodeBitmap, 0, 0, mPaint);
                    // maxBmpHeight only grows, so after one tall barcode, later rasters keep that
                    // height.
                    if (maxBmpHeight < 0 + barcodeBitmap.getHeight()) {
                        maxBmpHeight = 0 + barcodeBitmap.getHeight();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                byte[] sendbyte = bmp_byte();
                btp.write(sendbyte);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The page end is sent even when the barcode step failed.
        btp.sendMessage(pf.pageEnd(), "GBK");
    }

    /**
     * One call with 0 opens both pickers: the start branch first shows the end picker through
     * showDatePicker(1) and then shows itself. Each picker opens on today's date. Only the end
     * listener fetches, so setting the end date is what applies the range.
     */
    public void showDatePicker(int i) {
        DatePickerFragment date = new DatePickerFragment();
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        if(i==0) {
            date.onDateSetListener = startDateListener;
            showDatePicker(1);
        }
        else date.onDateSetListener = endDateListener;
        date.show(getActivity().getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Searches the merged filteredAccessions rather than the raw accessions, and builds a new list
     * so filteredAccessions stays intact for when search closes. A record matches if its sample ID
     * contains the query or its lowercased patient name contains it. With no data yet, the shown
     * list becomes empty.
     */
    public void filterAccessions(String query) {
        ArrayList<AccessionRecord> matches = new ArrayList<>();
        if (filteredAccessions != null) {
            for (AccessionRecord record : filteredAccessions) {
                if (record.manualSampleId.contains(query) || record.patientName.toLowerCase().contains(query)) {
                    matches.add(record);
                }
            }
        }
        adapter.accessions = matches;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 with RESULT_OK marks the printer connected and adopts the shared service.
        // Request 2 only confirms with a toast. Request 10 comes from the scan started in
        // onRequestPermissionsResult.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    connState = CONN_STATE_CONNECTED;
                    btp = AppUtils.printerService;
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(getContext(), "Bluetooth open successful", Toast.LENGTH_LONG).show();
                }
                break;

            case 10:
                mResultCode = resultCode;
                // The scan result code and intent are kept in fields before decoding. The decoded
                // image is then previewed full screen, with an upload callback bound to this
                // fragment and the dialog.
                if (data != null) {
                    mScanIntent = data;
                    Bitmap scannedBitmap = BarcodeScanner.decodeScanResult(getContext(), mResultCode, mScanIntent);
                    ImagePreviewDialog fullscreenDialog = new ImagePreviewDialog(getContext(), R.style.ScannerDialog);
                    fullscreenDialog.setBitmap(scannedBitmap);
                    String.format("%s.jpg",accessions.get(selectedIndex).manualSampleId);
                    fullscreenDialog.uploadCallback = new SampleFileAttachCallback(PendingAccessionFragment.this, fullscreenDialog);
                    fullscreenDialog.show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Turns the top getHeight() rows of bitMap into one GS v 0 command, with 48 bytes per row at
     * the 384 width and eight pixels per byte. With maxBmpHeight 80, getHeight is 100 and the
     * array is 100*48+8 = 4808 bytes.
     */
    public byte[] bmp_byte() {
        // getHeight must not exceed the 384-row canvas, or createBitmap throws; printLabel's outer
        // catch then skips the raster.
        Bitmap bitmap = Bitmap.createBitmap(bitMap, 0, 0, printWidth, getHeight());
        int height = bitmap.getHeight();
        int width  = bitmap.getWidth();
        int marginTop = 0;
        for(int i=0; i<height && marginTop == 0; i++){
            for(int j=0; j<width; j++){
                if(bitmap.getPixel(j, i) != 0){
                    marginTop = i;
                    break;
                }
            }
        }
        int marginBottom = 0;
        for(int i=height-1; i>=0 && marginBottom == 0; i--){
            for(int j=0; j<width; j++){
                if(bitmap.getPixel(j, i) != 0){
                    marginBottom = i;
                    break;
                }
            }
        }

        Bitmap.createBitmap(bitmap, 50, marginTop, 10, marginBottom-marginTop);
        // ESC/POS raster image header (GS v 0), followed by one bit per pixel, rows MSB first
        byte[] bmp = new byte[getHeight()*(printWidth/8)+8];
        bmp[0] = 0x1D;
        bmp[1] = 0x76;
        bmp[2] = 0x30;
        bmp[3] = 0;
        // xL is the row width in bytes, 48 here, and xH is 0 because that width is under 256.
        bmp[4] = (byte)(printWidth/8);
        bmp[5] = 0;
        // yL and yH split the height into low and high bytes: 300 rows gives 44 and 1, because
        // 1*256+44 = 300.
        bmp[6] = (byte) (getHeight()%256);
        bmp[7] = (byte)(getHeight()/256);
        for (int i = 0; i < getHeight(); i++) {
            for (int j = 0; j < printWidth / 8; j++) {
                int tmp = 0;
                for (int k = 0; k < 8; k++) {
                    int clr = 0;
                    // Any pixel that is not exactly opaque white (-1) prints, so the barcode's
                    // dark grey bars print as dots.
                    if (bitmap.getPixel(j * 8 + k, i) != -1) {
                        clr = 1;
                    }
                    // clr << 7 - k means clr << (7 - k), because shift binds more loosely than
                    // minus, so pixel k=0 lands in the top bit. Pixels 1, 0, 1 followed by five 0s
                    // give 0xA0.
                    tmp = tmp + (clr << 7 - k);
                }
                buf[j] = (byte) tmp;
            }
            // The finished row in buf is copied to its slot, which starts at byte 8 + i*48.
            for (int j = 0; j < printWidth/8; j++) {
                bmp[8 + i * (printWidth/8) + j] = buf[j];
            }
        }
        return bmp;
    }

    /**
     * Raster height is the tallest barcode drawn plus 20 rows of margin; before any barcode it is
     * 20.
     */
    public int getHeight() {
        return (int) maxBmpHeight + 20;
    }

    /**
     * Each known type asks DateRangeHelper for the range with the same code. Element 0 becomes
     * startDate and element 1 becomes endDate before the fetch starts.
     */
    public void applyDateFilter(){
        if(filterType==1){
            String[] filterDates = DateRangeHelper.getDateRange(1);
            startDate = filterDates[0];
            endDate = filterDates[1];
            getAccessions();
        }else if(filterType==2){
            String[] filterDates = DateRangeHelper.getDateRange(2);
            startDate = filterDates[0];
            endDate = filterDates[1];
            getAccessions();
        }
        else if(filterType==3){
            String[] filterDates = DateRangeHelper.getDateRange(3);
            startDate = filterDates[0];
            endDate = filterDates[1];
            getAccessions();
        }else if(filterType==4){
            String[] filterDates = DateRangeHelper.getDateRange(4);
            startDate = filterDates[0];
            endDate = filterDates[1];
            getAccessions();
        }
        else if(filterType==8){
            String[] filterDates = DateRangeHelper.getDateRange(8);
            startDate = filterDates[0];
            endDate = filterDates[1];
            getAccessions();
        }
    }
    /**
     * Every online call starts a fresh FetchAccessionsTask. The task reads startDate and endDate
     * in onPreExecute, so both must be set before this call.
     */
    public void getAccessions(){
        if(!AppUtils.isNetworkAvailable(context)){
            Toast.makeText(context, "You are offline", Toast.LENGTH_SHORT).show();
        }else {

            new FetchAccessionsTask().execute();

        }
    }
    /**
     * onPreExecute and onPostExecute run on the main thread and touch views; only the network
     * request runs in doInBackground.
     */
    public class FetchAccessionsTask extends AsyncTask<Void,Void,Void> {
        public String response,fromDate,toDate;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Pull-to-refresh (refreshMode 1) shows its own spinner, so the progress bar appears
            // only in mode 0.
            if(refreshMode==0) progressBar.setVisibility(View.VISIBLE);
            // The dates are converted here, on the main thread, so later changes to startDate or
            // endDate do not affect this request.
            fromDate =  dateFormatter.startOfDayIso(startDate);
            toDate =   dateFormatter.endOfDayIso(endDate);
            // Clearing here empties the list the first adapter was built on before any reply
            // arrives.
            accessions.clear();

        }
        @Override
        public Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("token",me.token);
                params.put("fromDate",fromDate);
                params.put("toDate",toDate);

                // Any exception leaves response null, which onPostExecute reports with the error
                // toast.
                response = new ApiClient().request(AppUtils.ACCESSION_URL, params);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // All spinners stop, whatever the outcome.
            progressBar.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
            swipeContainer2.setRefreshing(false);

            try {
                if(response!=null && !response.equals("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without a code key throws JSONException into the final catch, with
                    // no toast and the layouts left as they were.
                    int code = jsonObject.getInt("code");
                    Log.d("ACCESSION RESPONSE: ", String.valueOf(jsonObject));
                    if (code == 200) {
                        mainDataLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        JSONArray accessionDataArray = jsonObject.getJSONArray("labReportData");
                        if (accessionDataArray != null) {
                            if(accessionDataArray.length()>0){
                                // labReportData is read from last to first, before sorting.
                                for(int i=accessionDataArray.length()-1;i>=0;i--) {
                                    AccessionRecord accession = new AccessionRecord();
                                    int j = i;
                                    JSONObject accessionObject = accessionDataArray.getJSONObject(j);
                                    accession.accessionDate = accessionObject.optString("accessionDate");
                                    // Each record must carry billId, userDetailsId,
                                    // collectedSampleId and reportID objects. optJSONObject gives
                                    // null for a missing one, and the dereference then throws into
                                    // the final catch, dropping the whole reply.
                                    accession.billId = accessionObject.optJSONObject("billId").optInt("labBillId");

                                    JSONObject userDetails = accessionObject.optJSONObject("userDetailsId");
                                    accession.patientName = userDetails.optString("fullName");
                                    accession.gender = userDetails.optString("sex");
                                    accession.age = userDetails.optInt("age");
                                    accession.designation = userDetails.optString("designation");
                                    accession.comments = accessionObject.optString("comments");

                                    JSONObject collectedSampleId = accessionObject.optJSONObject("collectedSampleId");
                                    collectedSampleId.optInt("toBatchProcessing");

                                    JSONObject reportId = accessionObject.optJSONObject("reportID");
                                    // Sample type comes from reportID.sampleId when that is an
                                    // object, and otherwise from collectedSampleId.sampleForId.
                                    // Without a sampleId key it stays unset.
                                    if (reportId.has("sampleId")) {
                                        JSONObject sampleObject = reportId.optJSONObject("sampleId");
                                        if (sampleObject instanceof JSONObject) {
                                            accession.sampleType = sampleObject.optString("type");
                                        } else if (collectedSampleId.has("sampleForId")) {
                                            JSONObject obj = collectedSampleId.optJSONObject("sampleForId");
                                            accession.sampleType = obj.optString("type");
                                        }
                                    }
                                    accession.testName = reportId.optString("testName");
                                    accession.testId = reportId.optString("testID");
                                    reportId.optInt("isOutsourceTest");
                                    accession.autoSampleId = accessionObject.optInt("autoSampleID");
                                    accession.manualSampleId = accessionObject.optString("manualSampleID");
                                    accessionObject.optInt("labReportId");

                                    accessions.add(accession);

                                }


                                Collections.sort(accessions, new AccessionComparator(this));

                                // Consecutive records with the same autoSampleId collapse into the
                                // first one, whose testName and testId get ", " plus each
                                // follower's value. Records 7/CBC/12, 7/ESR/15 and 9/TSH/20 become
                                // two rows: 7 with CBC, ESR and 12, 15, then 9. The first record
                                // is edited in place, so the same object in accessions changes
                                // too. Only neighbours merge, so the sort decides which records
                                // join.
                                filteredAccessions = new ArrayList<>();
                                filteredAccessions.add(accessions.get(0));
                                int filterId = accessions.get(0).autoSampleId;
                                for(int i=1;i<accessions.size();i++){
                                    if(filterId == accessions.get(i).autoSampleId){
                                        filteredAccessions.get(filteredAccessions.size()-1).testName += ", "+accessions.get(i).testName;
                                        filteredAccessions.get(filteredAccessions.size()-1).testId += ", "+accessions.get(i).testId;
                                    }else {
                                        filteredAccessions.add(accessions.get(i));
                                        filterId = accessions.get(i).autoSampleId;
                                    }
                                }
                                Log.d("NEW ARRAY: ",String.valueOf(filteredAccessions));

                                // A fresh adapter over filteredAccessions replaces the previous
                                // one; handleAccessResponse and search then work on this adapter's
                                // list.
                                adapter = new AccessionAdapter(context,filteredAccessions);
                                if (refreshMode == 0) {
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    recyclerView.swapAdapter(adapter, false);
                                }
                                recyclerView.swapAdapter(adapter, false);
                                // Returning here skips hiding mainDataLayout, which every other
                                // outcome below reaches.
                                return;
                            }else {
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                mainDataLayout.setVisibility(View.GONE);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 12:
                // Request 12 reads three grant results, all of which must be 0 (granted), before
                // the scanner opens with request 10, whose result onActivityResult handles.
                if(grantResults.length>0 && grantResults[0] == 0 && grantResults[1] == 0 && grantResults[2] == 0){
                    startActivityForResult(BarcodeScanner.createScanIntent(getContext()), 10);
                }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The search item is cached so the search toggle can swap its icon.
        searchMenuItem = menu.findItem(R.id.action_search);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is kept so the search branch can reach its first item.
        optionsMenu = menu;
        inflater.inflate(R.menu.menu_appointment, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_search) {


            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            // Closing search restores the title, hides the keyboard and points the adapter back at
            // filteredAccessions, undoing filterAccessions.
            if (visible) {
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_search_white));

                if (adapter!=null){
                    adapter.accessions = filteredAccessions;
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                }
                visible = false;
            }else {
                // Opening search puts the search bar layout into the action bar, shows the
                // keyboard for it and attaches a watcher. setThreshold(1) lets suggestions start
                // from one typed character.
                MenuItem item1 = optionsMenu.getItem(0);
                item1.setVisible(true);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(R.layout.searchbar);
                actionBar.setDisplayShowTitleEnabled(false);
                searchBar = (AutoCompleteTextView) actionBar.getCustomView().findViewById(R.id.auto_SearchBar);
                searchBar.setWidth(900);
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
                searchMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_close_white_18dp));

                visible = true;
                searchBar.setThreshold(1);
                searchBar.addTextChangedListener(new AccessionSearchWatcher(this));
            }


            // Returning false lets normal menu processing continue after this handler.
            return false;
        }

        else if (id == R.id.pref) {
            // The range dialog opens without a title. Each row's listener receives this fragment
            // and the tick icons so it can update the selection.
            preferenceDialog = new Dialog(getActivity());
            preferenceDialog.requestWindowFeature(1);
            preferenceDialog.setContentView(R.layout.dialog_appointment_pref);
            LinearLayout todayLayout = preferenceDialog.findViewById(R.id.ll_prefToday);
            LinearLayout yesterdayLayout = preferenceDialog.findViewById(R.id.ll_prefYesterday);
            LinearLayout last2daysLayout = preferenceDialog.findViewById(R.id.ll_prefLast2days);
            LinearLayout lastWeekLayout = preferenceDialog.findViewById(R.id.ll_prefLastWeek);
            LinearLayout customLayout = preferenceDialog.findViewById(R.id.ll_prefCustom);
            LinearLayout thisWeekLayout = preferenceDialog.findViewById(R.id.ll_prefThisWeek);

            ImageView todayIcon = preferenceDialog.findViewById(R.id.imgViewToday);
            ImageView yesterdayIcon = preferenceDialog.findViewById(R.id.imgViewYesterday);
            ImageView last2daysIcon = preferenceDialog.findViewById(R.id.imgViewLast2Days);
            ImageView lastWeekIcon = preferenceDialog.findViewById(R.id.imgViewLastWeek);
            ImageView customIcon = preferenceDialog.findViewById(R.id.imgViewCustom);
            ImageView thisWeekIcon = preferenceDialog.findViewById(R.id.imgViewThisWeek);
            TextView closeLayout = preferenceDialog.findViewById(R.id.tvClose);

            // Only the tick for the stored type is turned on. thisWeekIcon is set only in cases 3
            // and 9, and customIcon in every case except 3. Type 0 or any other value leaves the
            // layout's defaults.
            switch (filterType){
                case 1:
                    todayIcon.setVisibility(View.VISIBLE);
                    yesterdayIcon.setVisibility(View.GONE);
                    last2daysIcon.setVisibility(View.GONE);
                    lastWeekIcon.setVisibility(View.GONE);
                    customIcon.setVisibility(View.GONE);
                    break;
                case 2:
                    todayIcon.setVisibility(View.GONE);
                    yesterdayIcon.setVisibility(View.VISIBLE);
                    last2daysIcon.setVisibility(View.GONE);
                    lastWeekIcon.setVisibility(View.GONE);
                    customIcon.setVisibility(View.GONE);
                    break;
                case 3:
                    todayIcon.setVisibility(View.GONE);
                    yesterdayIcon.setVisibility(View.GONE);
                    last2daysIcon.setVisibility(View.GONE);
                    lastWeekIcon.setVisibility(View.GONE);
                    thisWeekIcon.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    todayIcon.setVisibility(View.GONE);
                    yesterdayIcon.setVisibility(View.GONE);
                    last2daysIcon.setVisibility(View.GONE);
                    lastWeekIcon.setVisibility(View.VISIBLE);
                    customIcon.setVisibility(View.GONE);
                    break;
                case 8:
                    todayIcon.setVisibility(View.GONE);
                    yesterdayIcon.setVisibility(View.GONE);
                    last2daysIcon.setVisibility(View.VISIBLE);
                    lastWeekIcon.setVisibility(View.GONE);
                    customIcon.setVisibility(View.GONE);
                    break;
                case 9:
                    todayIcon.setVisibility(View.GONE);
                    yesterdayIcon.setVisibility(View.GONE);
                    last2daysIcon.setVisibility(View.GONE);
                    lastWeekIcon.setVisibility(View.GONE);
                    thisWeekIcon.setVisibility(View.GONE);
                    customIcon.setVisibility(View.VISIBLE);

                    break;
                default:

                    break;

            }

            todayLayout.setOnClickListener(new OptionOneClickListener(this,todayIcon,yesterdayIcon,last2daysIcon,lastWeekIcon,customIcon));
            yesterdayLayout.setOnClickListener(new OptionTwoClickListener(this,todayIcon,yesterdayIcon,last2daysIcon,lastWeekIcon,customIcon));
            last2daysLayout.setOnClickListener(new ImageModeOneClickListener(this,todayIcon,yesterdayIcon,last2daysIcon,lastWeekIcon,customIcon));
            lastWeekLayout.setOnClickListener(new ImageModeFourListener(this,todayIcon,yesterdayIcon,last2daysIcon,lastWeekIcon,customIcon));
            thisWeekLayout.setOnClickListener(new ImageModeThreeListener(this,todayIcon,yesterdayIcon,thisWeekIcon,lastWeekIcon,last2daysIcon,customIcon));
            customLayout.setOnClickListener(new ImageModeFiveListener(this,todayIcon,yesterdayIcon,last2daysIcon,lastWeekIcon,customIcon,thisWeekIcon));
            closeLayout.setOnClickListener(new AlertDismissListener(this));

            preferenceDialog.show();
            return false;
        }else{
            return false;
        }
    }
    /**
     * Multiplies by screen density and rounds: at density 2.75, 40 dp is 110 px and 200 dp is 550
     * px.
     */
    public int dpToPx(int dp) {
        Resources resources = getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.density);
        return Math.round(px);
    }
    /**
     * Mode 1 keeps the progress bar hidden; the swipe spinners are stopped in onPostExecute.
     */
    @Override
    public void onRefresh() {
        refreshMode = 1;
        getAccessions();
    }
    /**
     * Shows a dialog with the label text and a CODE_128 barcode of the sample number, formatted
     * the same way as printLabel. It also stores the barcode in btbm_scan and refreshes
     * fragment.barcodeMode, both of which printLabel relies on.
     */
    public static void showBarcodePreview(PendingAccessionFragment fragment, AccessionRecord data){
        final Dialog dialog = new Dialog(fragment.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_barcode_preview_layout);


        // barcodeHeight and barcodeWidth are in hundreds of pixels. The defaults 1 and 4 give a
        // 400 by 80 barcode, with 20 taken off the height, and a preview of dpToPx(200) by
        // dpToPx(40).
        float IMAGE_HEIGHT = fragment.preferences.getFloat("barcodeHeight",1f);
        float IMAGE_WIDTH = fragment.preferences.getFloat("barcodeWidth",4f);

        fragment.barcodeMode = fragment.preferences.getInt("printerPatternBarcode",0);

        ImageView imgPreview = dialog.findViewById(R.id.imgPreview);
        TextView txtAccessionId = dialog.findViewById(R.id.txtAccessionIdType);
        TextView txtNameAgeGender = dialog.findViewById(R.id.txtNameAgeGender);
        TextView txtDateTime = dialog.findViewById(R.id.txtDateTime);
        TextView txtShortName = dialog.findViewById(R.id.txtTestShortName);
        TextView btnOkay = dialog.findViewById(R.id.btnOkay);

        // The first text line joins the sample ID and the sample type with a space, as printLabel
        // does.
        String shortNameAgeGender = data.manualSampleId +" ("+data.sampleType+")";
        String sampleNum = data.manualSampleId;
        String patientName = data.patientName;
        String accessionDate = data.accessionDate;
        String patientGender = data.gender;
        String designation = data.designation;
        int patientAge = data.age;
        String genderInitial = "F";

        if(patientGender.equals("Male")){
            genderInitial = "M";
        }

        String nameAgeGender = "";

        switch (fragment.preferences.getInt("printerPatternName",0)){
            case 0:
                nameAgeGender = patientName+" ("+genderInitial+"-"+patientAge+")";
                break;
            case 1:
                String drPrefix = designation.equals("")? "" : designation+". ";
                nameAgeGender = drPrefix + patientName+" ("+genderInitial+"-"+patientAge+")";
                break;
            case 2:
                nameAgeGender = patientName+" "+patientAge+" ("+genderInitial+")";
                break;
            case 3:
                nameAgeGender = patientName+" "+patientAge+" YEARS ("+genderInitial+")";
                break;
            case 4:
                // Pattern 4 ends with two trailing spaces in the preview only.
                nameAgeGender = patientName+" ("+data.gender+"-"+patientAge+")  ";
                break;
            default:
                nameAgeGender = patientName+" ("+genderInitial+"-"+patientAge+")";
                break;
        }

        String accessionDateString = "";
        switch (fragment.preferences.getInt("printerPatternDateTime",0)) {
            case 0:
                accessionDateString = fragment.dateFormatter.formatIsoDateTime(accessionDate);
                break;
            case 1:
                accessionDateString = fragment.dateFormatter.formatUtcDateTimeShort(accessionDate);
                break;
        }

        txtAccessionId.setText(shortNameAgeGender);
        txtNameAgeGender.setText(nameAgeGender);
        if(accessionDateString.equals("")){
            txtDateTime.setVisibility(View.GONE);
        }else {
            txtDateTime.setText(accessionDateString);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float heightPx = IMAGE_HEIGHT * 100;
        Integer mHeight = new Float(heightPx-20).intValue();
        Integer mWidth = new Float(IMAGE_WIDTH * 100).intValue();

        imgPreview.requestLayout();
        imgPreview.getLayoutParams().height = fragment.dpToPx(mHeight/2);
        imgPreview.getLayoutParams().width = fragment.dpToPx(mWidth/2);


        try{
            MultiFormatWriter writer = new MultiFormatWriter();
            // The sample number passes through Uri.encode, so characters such as spaces reach the
            // barcode percent-escaped.
            String encodedValue = Uri.encode(String.valueOf(sampleNum), "utf-8");
            BitMatrix bitMatrix;
            try {
                // A WriterException leaves bitMatrix null. The pixel loop then throws into the
                // outer catch, and btbm_scan keeps its previous image.
                bitMatrix = writer.encode(encodedValue, BarcodeFormat.CODE_128, mWidth, mHeight);
            } catch (WriterException e) {
                e.printStackTrace();
                bitMatrix = null;
            }

            // The matrix is copied pixel by pixel, dark grey for bars and white elsewhere;
            // printLabel later prints every pixel that is not white.
            Bitmap bmp = Bitmap.createBitmap(mWidth,mHeight,Bitmap.Config.ARGB_8888);

            for(int x = 0 ; x<mWidth;++x){
                for (int y=0;y<mHeight;++y){
                    bmp.setPixel(x,y,bitMatrix.get(x,y) ? Color.DKGRAY : Color.WHITE);
                }
            }
            // In modes other than 0 the image is hidden, but it is still stored for printing.
            if(fragment.barcodeMode == 0){
                imgPreview.setImageBitmap(bmp);
            }else {
                imgPreview.setVisibility(View.GONE);
            }
            if(bmp != null){
                fragment.btbm_scan = bmp;
            }
            else {
                Toast.makeText(fragment.getContext(), "Error while generating Barcode", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        txtAccessionId.setText(shortNameAgeGender);
        // With printerPatternTest set to 1, a short name is appended for each ID. One empty name
        // hides the line, though later names are still appended to it.
        if(fragment.preferences.getInt("printerPatternTest",0) == 1){
            if(data.testId.contains(",")){
                String[] testIdArray = data.testId.split(",");
                int i = 0;
                for(i=0;i<testIdArray.length;i++){
                    int testId = Integer.parseInt(testIdArray[i].trim());
                    String tempShortTestText = fragment.dbHelper.getBillingShortText(testId);
                    if(!tempShortTestText.equals("") && !tempShortTestText.equals(null)){
                        txtShortName.append(tempShortTestText+" ");
                    }else {
                        txtShortName.setVisibility(View.GONE);
                    }
                }
            }else {
                String tempShortTestText = fragment.dbHelper.getBillingShortText(Integer.parseInt(data.testId));
                if(!tempShortTestText.equals("") && !tempShortTestText.equals("null") && !tempShortTestText.equals(null)){
                    txtShortName.setText(tempShortTestText);
                }else {
                    txtShortName.setVisibility(View.GONE);
                }
            }
        }else {
            txtShortName.setVisibility(View.GONE);
        }

        btnOkay.setOnClickListener(new DialogDismissClickListenerTwo(fragment, dialog));

        dialog.show();
    }
}
