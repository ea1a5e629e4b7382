/*
 * Shows a lab bill fetched from a server and prints it as a receipt on a Bluetooth thermal printer
 * using ESC/POS bytes. On creation the activity binds its views, reads lab details and currency
 * from shared preferences, picks or creates a printer connection, and starts FetchBillTask. That
 * task posts the session token and bill id, copies the first bill and its tests into fields and
 * model, and calls refreshViews, which fills the screen and renders a CODE 128 barcode into
 * barcodeBitmap. printReceipt later reads those same fields: it rasterises the barcode on a
 * 384-pixel-wide canvas through buildRasterBytes, then sends each text block as a print-mode
 * command followed by GBK-encoded text. Printing therefore needs the fetch to have finished and a
 * connection, which the Print button obtains through the ConnectedDevices picker and
 * onActivityResult.
 */
package com.cyvitia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.db.DatabaseHelper;
import app.ui.ReceiptPageSizeClickListener;
import app.ui.BillReceiptDismissListener;
import app.ui.BillReceiptDismissListenerTwo;
import app.ui.PageFormatter;
import app.ui.BillTest;
import app.ui.UserSession;
import app.util.ApiClient;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.bluetooth.printer.BluetoothPrinter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("CanBeFinal")
public class BillReceipt extends AppCompatActivity {

    //Toolbar
    public Toolbar toolbar;
    public BluetoothPrinter printerConnection = null;
    public DatabaseHelper db;
    public  UserSession session;
    /**
     * Becomes 1 once a connection is reported, either by mHandler on state 3 or by a successful
     * picker result. The Print button uses it to choose between printing and opening the picker,
     * and nothing in this class sets it back to 0.
     */
    public  int printerState = 0;
    /**
     * Cleared to 0 in onCreate when the printer object reports no Bluetooth; both menu actions
     * then only show a toast.
     */
    public int bluetoothAvailable = 1;
    /**
     * Paper width in inches; printReceipt reloads it from preferences on every call, defaulting to
     * 2.
     */
    public  int pageSize = 2;
    public Bitmap newBitMap = null;
    public Canvas cv = null;
    public Paint paint = null;
    public int width;
    /**
     * Tallest content drawn on the raster canvas. It only grows, so after one 60-pixel barcode it
     * stays 60 for later prints.
     */
    public float height = 0;
    public Bundle extras;
    /**
     * Tests of the fetched bill, replaced with a new empty list each time FetchBillTask starts.
     */
    public ArrayList<BillTest> model;
    public ProgressDialog progressDialog;
    public SharedPreferences pref;
    public String labName;
    public String labAddress;
    public String labContact;
    public String currency;
    public Button btnPrint;
    public Button btnClose;
    public int billId;
    public DateFormatter dateFormatter;
    public TextView totalSum;
    public TextView txtDate;
    public TextView txtPatientId;
    public TextView txtBillId;
    public TextView txtPatientName;
    public TextView txtPaid;
    public TextView txtPending;
    public LinearLayout layout;
    public String patientId;
    public String patientName;
    public String patientAge;
    public String patientSex;
    public String billNumber;
    public String billTime;
    public String advancePaid;
    public String concession;
    public String additionalAmount;
    public String totalAmount;
    public String paymentType;
    public String referral;


    /*
	 * The Handler that gets connection messages back from the printer service
	 */
    @SuppressLint("HandlerLeak")
    public final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          // For msg.what 1 the new state arrives in arg1; only state 3 changes printerState, the
          // other states are just logged.
          switch (msg.what) {
                case 1: // connection state changed
                    switch (msg.arg1) {
                        case 3: // connected
                            Toast.makeText(getApplicationContext(),"Connect successful",Toast.LENGTH_SHORT).show();
                            printerState =1;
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
                case 6: // unable to connect
                    Toast.makeText(getApplicationContext(),"Unable to connect device", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * While this stays null, the handler built in the constructor drops every message it receives.
     */
    public Handler.Callback mCallback = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_receipt);
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // translucent status cleared, and these calls exist from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        totalSum = (TextView)findViewById(R.id.txttotalsum);
        txtDate = (TextView)findViewById(R.id.txtdate);
        txtPatientId = (TextView)findViewById(R.id.txtpatientid);
        txtBillId = (TextView)findViewById(R.id.txtbillId);
        txtPatientName = (TextView)findViewById(R.id.txtpatientname);
        txtPaid = (TextView)findViewById(R.id.txtPaidamnt);
        txtPending = (TextView)findViewById(R.id.txtpendingamnt);
        btnPrint = (Button)findViewById(R.id.btnprint);
        btnClose = (Button)findViewById(R.id.btncls);
        layout = (LinearLayout)findViewById(R.id.infaltetestlist);


        // Set the toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Bill Receipt");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Missing keys fall back to empty strings, and the currency to the rupee sign, so later
        // string building never sees null here.
        pref = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE);
        labName = pref.getString("labNameReg", "");
        labAddress = pref.getString("labAddressReg", "");
        labContact = pref.getString("labContactReg","");
        currency = pref.getString("currency", "₹");
        pref.getString("MacAdd","");


        db = new DatabaseHelper(this);
        // The session loaded here supplies the token FetchBillTask posts, so it must be read
        // before the task starts.
        session = db.getDeveloper(1);
        db.getDoctor();
        dateFormatter = new DateFormatter();

        extras = getIntent().getExtras();
        if (extras != null) {
            // Without the extra, billId stays 0 and that value is still sent to the server.
            billId = extras.getInt("billId", 0);
        }
        // An already connected shared service is reused; otherwise a new printer reports its
        // connection events to mHandler.
        if (!AppUtils.isPrinterConnected) {
            printerConnection = new BluetoothPrinter(mHandler);
        }else {
            printerConnection = AppUtils.printerService;
        }
        if (!printerConnection.isAvailable()) {
            Toast.makeText(BillReceipt.this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            bluetoothAvailable = 0;
        }


        // Started only after session and billId are set, since doInBackground reads both.
        new FetchBillTask().execute();

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a shared connection the receipt prints at once, taking the shared service
                // if a connection was reported. Otherwise an unconnected state opens the device
                // picker (request 1), and a reported connection prints through the shared service.
                if (AppUtils.isPrinterConnected) {
                    if (printerState ==1) {
                        printerConnection = AppUtils.printerService;
                    }
                    printReceipt();
                }
                else {
                    if (!(printerState == 1)) {
                        Intent intent = new Intent(BillReceipt.this, ConnectedDevices.class);
                        startActivityForResult(intent, 1);
                    }
                    else {
                        printerConnection = AppUtils.printerService;
                        printReceipt();
                    }
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The Handler built here forwards each message to mCallback when one has been set.
     */
    public BillReceipt() {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mCallback != null) {
                    mCallback.handleMessage(msg);
                }
            }
        };
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 comes from the device picker; request 2, the Bluetooth enable prompt from
        // onStart, gets no handling here.
        switch (requestCode) {
            case 1:
                // A successful pick only records the connection; the user must press Print again
                // to print.
                if (resultCode == Activity.RESULT_OK) {
                    printerState = 1;
                    printerConnection = AppUtils.printerService;
                }
                break;
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_print_receipt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The dialog offers three paper widths, each row handled by its own listener, which
            // receives this activity and the dialog.
            case R.id.change_printer: {
                if (bluetoothAvailable == 1) {
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.select_printer_size_layout);
                    LinearLayout twoInchlayout = (LinearLayout) dialog.findViewById(R.id.twoInchlayout);
                    LinearLayout threeInchlayout = (LinearLayout) dialog.findViewById(R.id.threeInchlayout);
                    LinearLayout fiveInchlayout = (LinearLayout) dialog.findViewById(R.id.fiveInchlayout);
                    twoInchlayout.setOnClickListener(new ReceiptPageSizeClickListener(this, dialog));
                    threeInchlayout.setOnClickListener(new BillReceiptDismissListener(this, dialog));
                    fiveInchlayout.setOnClickListener(new BillReceiptDismissListenerTwo(this, dialog));
                    dialog.show();
                }else {
                    Toast.makeText(this, "Bluetooth is not available.", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case R.id.change_device: {
                if (bluetoothAvailable == 1) {
                    if (printerConnection != null) {
                        // The current connection is stopped before the picker opens, so a new
                        // device can be chosen.
                        printerConnection.stop();
                    }
                    Intent serverIntent = new Intent(this, ConnectedDevices.class);
                    startActivityForResult(serverIntent, 1);
                }else {
                    Toast.makeText(this, "Bluetooth is not available.", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Every item, including handled ones, returns whatever the superclass returns.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Asks the user to turn Bluetooth on when it is off; any exception, for example from a
            // missing adapter, is logged and ignored.
            if (!printerConnection.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, 2);
            }
        } catch (Exception e) {
            Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2", e.getMessage());
        }
    }

    /**
     * Adds 20 blank rows under the drawn content; with a 60-pixel barcode this gives 80 rows.
     */
    public int getImageHeight() {
        return ((int)height)+20;
    }
    /**
     * Builds an ESC/POS GS v 0 raster image from the top rows of newBitMap: an 8-byte header, then
     * width/8 bytes per row, each bit one dot. With width 384 and 80 rows the array holds 48*80+8
     * = 3848 bytes. newBitMap, width and bytes must already be set by printReceipt.
     */
    public byte[] buildRasterBytes() {
        Bitmap img_bitmap = Bitmap.createBitmap(newBitMap, 0, 0, width, getImageHeight());
        int widthbytes = width/8; //Width in bytes for the column pitch, each byte holds eight points
        byte cooked[]=new byte[widthbytes*getImageHeight() + 8]; // 8 is command length bytes
        // Header: mode 0 (normal scale), then bytes per row and row count, each as low byte then
        // high byte. Here 48 and 0 for the width, 80 and 0 for the height.
        cooked[0] = 0x1D;
        cooked[1] = 0x76;
        cooked[2] = 0x30;
        cooked[3] = 0x0;
        cooked[4] = (byte) (width / 8);
        cooked[5] = 0x0;
        cooked[6] = (byte) (getImageHeight()%256);
        cooked[7] = (byte) (getImageHeight()/256);
        // A pixel counts as an ink point unless it is pure white
        int offcet = 0;
        for (int i = 0; i < getImageHeight(); i ++) {
            for (int k = 0; k < width /8; k ++) {
                // -1 is opaque white (0xFFFFFFFF). The leftmost pixel of each group becomes the
                // high bit, so black followed by seven white pixels gives 128.
                int a0 = img_bitmap.getPixel(k * 8 + 0, i)==-1?0:1;
                int a1 = img_bitmap.getPixel(k * 8 + 1, i)==-1?0:1;
                int a2 = img_bitmap.getPixel(k * 8 + 2, i)==-1?0:1;
                int a3 = img_bitmap.getPixel(k * 8 + 3, i)==-1?0:1;
                int a4 = img_bitmap.getPixel(k * 8 + 4, i)==-1?0:1;
                int a5 = img_bitmap.getPixel(k * 8 + 5, i)==-1?0:1;
                int a6 = img_bitmap.getPixel(k * 8 + 6, i)==-1?0:1;
                int a7 = img_bitmap.getPixel(k * 8 + 7, i)==-1?0:1;
                int value = a0 *128+
                        a1 *64+
                        a2 *32+
                        a3 *16+
                        a4*8 +
                        a5 *4+
                        a6 *2+
                        a7;

                // bytes holds just one row and is overwritten for each row before being copied
                // into cooked.
                this.bytes[k] = (byte) value;
            }
            for (int k = 0; k < width /8; k ++) {
                // Data starts after the 8 header bytes, and offcet advances by one row of 48 bytes
                // per line.
                cooked[8+offcet + k ] =bytes[k];
            }

            offcet += width /8;

        }

        return cooked;
    }

    /**
     * Row buffer sized to width/8 in printReceipt; buildRasterBytes fails if this is still null.
     */
    public byte[] bytes = null;

    /**
     * Sends the whole receipt in order: barcode raster, lab header, patient lines, tests, amounts,
     * payment mode, footer. Every section reads fields set by FetchBillTask, so it must run after
     * a successful fetch.
     */
    public void printReceipt(){
        pref = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE);
        pageSize = pref.getInt("pageSize",2);
        int lineLength = 0;

        // Any other pageSize leaves lineLength at 0; those sizes print every test on one split
        // line below.
        if(pageSize == 2) {
            lineLength = 15;
        }else if(pageSize == 3) {
            lineLength = 40;
        }

        // Commands
        byte[] PRINTER_COMMAND_LEFT = {0x1b, 0x21, 00};
        // In ESC ! n the third byte is a bit mask for print mode: 0x08 emphasised, 0x10 double
        // height, 0x20 double width, and 0 resets to normal.
        byte[] PRINTER_COMMAND_BOLD = {0x1b, 0x21, 0};
        PRINTER_COMMAND_BOLD[2] |= 0x08;
        byte[] PRINTER_COMMAND_REVERSE = {0x1b, 0x21, 0};
        PRINTER_COMMAND_REVERSE[2] |= 0x10;
        byte[] PRINTER_COMMAND_REVERSE_BOLD = {0x1b, 0x21, 0};
        PRINTER_COMMAND_REVERSE_BOLD[2] |= 0x18;
        byte[] PRINTER_COMMAND_LEFT_LARGE = {0x1b, 0x21, 0};
        PRINTER_COMMAND_LEFT_LARGE[2] |= 0x20;
        byte[] PRINTER_CUT_PAPER = {0x1b, 0x21, 0};
        PRINTER_CUT_PAPER[2] |= 0x10;

        //Initializing the formatter
        PageFormatter formatter = new PageFormatter(getApplicationContext());

        // Built once and reused as the separator between every section.
        String blankLineWithDash = formatter.buildDashLine();

        //Print barcode
        try{
            // 384 pixels wide gives 48 bytes per raster row. The white fill matters because only
            // pure white pixels print no dot.
            newBitMap = Bitmap.createBitmap(384, 3840, Bitmap.Config.ARGB_4444);
            cv = new Canvas(newBitMap);
            cv.drawColor(Color.WHITE);
            width = 384;
            bytes = new byte[384 / 8];
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);

            // Before a successful fetch this is null; the inner catch absorbs the failure, height
            // stays as it was, and a blank raster strip is still sent.
            Bitmap b = barcodeBitmap;
            try {
                cv.drawBitmap(b, 0, 0, null);
                if (height < 0 + b.getHeight()) {
                    height = 0 + b.getHeight();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The raster goes out before any text, so the barcode heads the receipt.
            byte[] sendData = buildRasterBytes();
            printerConnection.write(sendData);
        }catch (Exception e){
            e.printStackTrace();
        }

        //Print lab name
        formatter.addWrappedBreak(labName,false);
        // Each block sets a print mode, then sends the formatted text.
        printerConnection.write(PRINTER_COMMAND_LEFT_LARGE);
        printerConnection.sendMessage(formatter.printBuffer, "GBK");
        // printBuffer is emptied after each send so the next block starts fresh.
        formatter.printBuffer = "";

        //Print lab address
        if(!(labAddress == null) &&!labAddress.equals("-")) {
            formatter.addWrapped(labAddress,false);
            printerConnection.write(PRINTER_COMMAND_LEFT);
            printerConnection.sendMessage(formatter.printBuffer, "GBK");
            formatter.printBuffer = "";
        }

        //Print lab number
        if(!(labContact == null) && !(labContact.equals("")) && !(labContact.equals(","))) {
            // An empty contact, or one that is just ",", is skipped.
            formatter.addWrapped(labContact, false);
            printerConnection.write(PRINTER_COMMAND_LEFT);
            printerConnection.sendMessage(formatter.printBuffer, "GBK");
            formatter.printBuffer = "";
        }

        //Print a dashed line
        printerConnection.write(PRINTER_COMMAND_LEFT);
        printerConnection.sendMessage(blankLineWithDash,"GBK");

        //Print Patient details
        String sexInitial = (patientSex == null || patientSex.isEmpty()) ? "" : patientSex.substring(0, 1);
        // Only the first letter of the sex is printed: "Female" with age "34" gives "Name (F/34)".
        formatter.appendText(patientName+" ("+sexInitial+"/"+patientAge+")");
        printerConnection.write(PRINTER_COMMAND_LEFT);
        printerConnection.sendMessage(formatter.printBuffer,"GBK");
        formatter.printBuffer = "";
        formatter.appendText("Referral : "+referral);
        printerConnection.write(PRINTER_COMMAND_LEFT);
        printerConnection.sendMessage(formatter.printBuffer,"GBK");
        formatter.printBuffer = "";
        formatter.appendText("Bill ID: "+billNumber);
        printerConnection.write(PRINTER_COMMAND_LEFT);
        printerConnection.sendMessage(formatter.printBuffer,"GBK");
        formatter.printBuffer = "";
        printerConnection.sendMessage(blankLineWithDash, "GBK");

        //Print tests taken
        String description = "Test";
        // 3-inch paper gets the full column label, every other size the short "Amt".
        String price = "";
        if(pageSize==3)
            price = "Amount";
        else
            price = "Amt";

        formatter.addSplitLine(description,price);
        printerConnection.write(PRINTER_COMMAND_LEFT);
        printerConnection.sendMessage(formatter.printBuffer,"GBK");
        formatter.printBuffer = "";

        String testsTaken = "";
        String testPrice = "";
        // A failure inside the loop stops the remaining tests, but the rest of the receipt still
        // prints.
        try {
            for (int i = 0; i < model.size(); i++) {
                testsTaken =  model.get(i).testName;
                int testAmount = model.get(i).testAmount;
                int testC = model.get(i).discount;
                // Printed price is amount minus concession: 500 with 50 off prints "450".
                testAmount = testAmount -  testC ;
                testPrice = String.valueOf(testAmount);
                // With 2-inch paper, "Complete Blood Count" (20 characters, not under 15) goes
                // through addTwoColumns; names under the limit use addSplitLine.
                if(testsTaken.length()<lineLength || (pageSize != 2 && pageSize != 3)) {
                    formatter.addSplitLine(testsTaken, testPrice);
                }else {
                    if(pageSize ==2){
                        formatter.addTwoColumns(testsTaken, testPrice);
                    }else if(pageSize ==3){
                        formatter.addSpacedColumns(testsTaken, testPrice);
                    }
                }
                printerConnection.write(PRINTER_COMMAND_LEFT);
                printerConnection.sendMessage(formatter.printBuffer, "GBK");
                formatter.printBuffer = "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        printerConnection.sendMessage(blankLineWithDash,"GBK");

        //Print amount details
        formatter.addWrappedSpaced("Payable Amount : " + totalAmount,false);
        printerConnection.write(PRINTER_COMMAND_LEFT);
        printerConnection.sendMessage(formatter.printBuffer,"GBK");
        formatter.printBuffer = "";
        formatter.addWrappedSpaced("Total Paid : " + advancePaid,false);
        printerConnection.write(PRINTER_COMMAND_LEFT);
        printerConnection.sendMessage(formatter.printBuffer,"GBK");
        formatter.printBuffer = "";
        // Both strings are parsed as Float, so "500.00" also works. Example: 1200 total and 500
        // paid print 700.0 due.
        float total = Float.parseFloat(totalAmount);
        float paid = Float.parseFloat(advancePaid);
        // When more was paid than the total, the printed amount due is negative.
        float difference = total-paid;
        formatter.addWrappedSpaced("Amount Due : " + String.valueOf(difference),false);
        printerConnection.write(PRINTER_COMMAND_LEFT);
        printerConnection.sendMessage(formatter.printBuffer,"GBK");
        formatter.printBuffer = "";
        printerConnection.sendMessage(blankLineWithDash,"GBK");

        //Print payment details
        formatter.appendText("Payment mode : "+paymentType);
        printerConnection.write(PRINTER_COMMAND_LEFT);
        printerConnection.sendMessage(formatter.printBuffer,"GBK");
        formatter.printBuffer = "";
        printerConnection.sendMessage(blankLineWithDash,"GBK");



        //Footer
        formatter.addWrapped("Thank You." +"\n" +"  Visit Again!"+formatter.buildBlankLine()+"\n\n\n\n" +"  "+"\n",true);

        // The footer goes through the shared AppUtils.printerService, the same object as
        // printerConnection whenever printerConnection was taken from it.
        AppUtils.printerService.write(PRINTER_COMMAND_LEFT);
        AppUtils.printerService.sendMessage(formatter.printBuffer,"GBK");
        // Two blank lines feed the paper past the footer.
        printerConnection.sendMessage(formatter.buildBlankLine(),"GBK");
        printerConnection.sendMessage(formatter.buildBlankLine(),"GBK");


    }

    /**
     * Set by refreshViews after a successful fetch; printReceipt draws it at the top of the
     * raster.
     */
    public Bitmap barcodeBitmap = null;
    /**
     * Loads one bill: onPreExecute clears model and shows a blocking spinner, doInBackground posts
     * the request off the main thread, and onPostExecute parses the reply on the main thread and
     * fills the activity.
     */
    public class FetchBillTask extends AsyncTask<Void, Void, Void> {


        /**
         * Written in the background and read in onPostExecute; a null or empty value leaves the
         * screen unfilled with no message.
         */
        public String response;

        @Override
        public Void doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", BillReceipt.this.session.token);
            params.put("billId",""+billId);

            ApiClient myClient = new ApiClient();
            // The blocking network call stays here so it never runs on the main thread.
            response = myClient.post(AppUtils.BILL_URL, params);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before parsing, so the spinner closes whatever the response holds.
            progressDialog.dismiss();
            try {
                if (response != null && !response.equals("")) {
                    org.json.JSONObject jsonObj = new org.json.JSONObject(response);
                    // A missing "code" reads as 0 and takes the error toast branch.
                    int status_code = jsonObj.optInt("code");
                    if (status_code == 200) {
                        JSONArray bills = jsonObj.optJSONArray("bills");
                        JSONArray billsInfoArray = jsonObj.optJSONArray("billsInfo");
                        // Only the first bill is used. A missing "bills" array throws here, the
                        // catch absorbs it and refreshViews is skipped.
                        BillReceipt.this.billNumber = bills.optJSONObject(0).optString("labBillId");
                        BillReceipt.this.billTime = bills.optJSONObject(0).optString("billTime");
                        BillReceipt.this.advancePaid = bills.optJSONObject(0).optString("billAdvance");
                        BillReceipt.this.concession = bills.optJSONObject(0).optString("billConcession");
                        BillReceipt.this.additionalAmount = bills.optJSONObject(0).optString("billAdditionalAmount");
                        BillReceipt.this.totalAmount = bills.optJSONObject(0).optString("billTotalAmount");
                        BillReceipt.this.paymentType = bills.optJSONObject(0).optString("billPaymentType");
                        BillReceipt.this.referral = bills.optJSONObject(0).optString("billReferal");
                        // getJSONObject throws when "userDetailsId" is missing, unlike the
                        // optString reads above, which yield empty strings.
                        JSONObject patientObject = bills.getJSONObject(0).getJSONObject("userDetailsId");
                        BillReceipt.this.patientId = patientObject.optString("id");
                        BillReceipt.this.patientName = patientObject.optString("fullName");
                        BillReceipt.this.patientAge = patientObject.optString("age");
                        BillReceipt.this.patientSex = patientObject.optString("sex");

                        if(billsInfoArray.length()>0)
                        {
                            for (int j = 0; j<billsInfoArray.length(); j++){
                                JSONObject billsInfoObject = billsInfoArray.getJSONObject(j);
                                BillTest test = new BillTest();
                                billsInfoObject.optInt("billForId");
                                test.testName = billsInfoObject.optString("testname");
                                test.testAmount = billsInfoObject.optInt("testAmount");
                                // Each test's concession becomes its discount, which printReceipt
                                // subtracts from the amount.
                                test.discount = billsInfoObject.optInt("testConsc");
                                test.testQuantity = billsInfoObject.optString("testQuantity");
                                BillReceipt.this.model.add(test);
                            }
                        }

                        // Reached only when every step above succeeded, so the views and barcode
                        // reflect a complete bill.
                        refreshViews();
                        } else {
                        Toast.makeText(getApplicationContext(),"Error",Toast.LENGTH_SHORT).show();
                        }
                    }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A fresh list keeps a repeated fetch from adding the same tests twice.
            BillReceipt.this.model = new ArrayList<>();
            progressDialog = new ProgressDialog(BillReceipt.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Fetching bill info..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }
    }

    /**
     * Adds one inflated row per test, builds barcodeBitmap from the bill number, then fills the
     * header and amount views.
     */
    public void refreshViews() {
        for(int j = 0; j < model.size(); j ++) {
            View vi;
            TextView displayText,displayQuantity,displayAmount;

            vi = getLayoutInflater().inflate(R.layout.load_receipt_registration, null);
            displayText = (TextView) vi.findViewById(R.id.txtTestList);
            displayQuantity = (TextView) vi.findViewById(R.id.txtTestAmount);
            displayAmount = (TextView) vi.findViewById(R.id.txtTestQuantity);

            displayText.setText(model.get(j).testName);
            // The screen shows the undiscounted amount, while the printed receipt shows amount
            // minus discount.
            String tmp = String.valueOf(model.get(j).testAmount);
            displayQuantity.setText(tmp);
            displayAmount.setText(model.get(j).testQuantity);

            Typeface typeface = AppUtils.getAppTypeface(getApplicationContext());
            displayText.setTypeface(typeface);
            layout.addView(vi);

        }

        try{
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix bitMatrix = null;
            String encoded = Uri.encode(billNumber, "utf-8");
            try {
                // CODE 128 at 400 by 60 pixels; if encoding throws, bitMatrix stays null and the
                // copy loop fails into the outer catch, leaving barcodeBitmap as it was.
                bitMatrix = writer.encode(encoded, BarcodeFormat.CODE_128, 400, 60);
            } catch (WriterException h) {
                h.printStackTrace();
            }
            Bitmap ImageBitmap = Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888);

            // Copies the matrix pixel by pixel: set modules become black, all others white.
            for (int i = 0; i < 400; i++) {//width
                for (int j = 0; j < 60; j++) {//height
                    ImageBitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }

            if (ImageBitmap != null) {
                barcodeBitmap = ImageBitmap;
            } else {
                Toast.makeText(getApplicationContext(),"Error while generating Barcode", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        StringBuilder billIdHeader = new StringBuilder().append("Bill Id : ");
        txtBillId.setText(billIdHeader.append(billNumber).toString());
        txtPatientName.setText(patientName);
        StringBuilder paidHeader = new StringBuilder().append("Paid :  ").append(currency);
        txtPaid.setText(paidHeader.append(advancePaid).toString());
        StringBuilder sumHeader = new StringBuilder().append(currency);
        totalSum.setText(sumHeader.append(totalAmount).toString());
        StringBuilder patientHeader = new StringBuilder().append("Patient Id : ");
        txtPatientId.setText(patientHeader.append(patientId).toString());
        // Amounts must be whole numbers here. A parse failure ends the method early,
        // leaving the date and pending fields unset, and the caller's catch absorbs it.
        int total = Integer.parseInt(totalAmount);
        int paid = Integer.parseInt(advancePaid);
        // For example, a total of "850" and "300" paid shows "Pending :  ₹550" with the default
        // currency.
        int pending = total- paid;
        StringBuilder pendingValue = new StringBuilder().append("Pending :  ").append(currency).append(pending);
        txtPending.setText(pendingValue.toString());
        try {
            // The pattern reads "Z" as a literal, so no zone is parsed and the time is read in the
            // device's default zone; a parse failure leaves the date view unchanged.
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(billTime);
            String newDate = dateFormatter.formatDayMonthYear(date);
            txtDate.setText(newDate);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
