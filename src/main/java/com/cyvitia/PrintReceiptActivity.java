/*
 * Shows one patient's bill and prints it as a receipt on a Bluetooth printer. onCreate reads the
 * lab details from shared preferences and the bill from intent extras. It renders the bill id as a
 * CODE_128 barcode and fills the screen with totals and one inflated row per test from the
 * jsonResponse JSON. printReceipt draws the barcode onto an offscreen bitmap, and buildRasterBytes
 * packs that bitmap into a raster command. Text lines then follow as ESC/POS mode bytes plus
 * GBK-encoded strings. The connected flag is set by the handler or by the device picker's result,
 * and it decides whether the print button prints or first opens ConnectedDevices.
 */
package com.cyvitia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.DrawerOptionActivities.Appointments;
import com.cyvitia.DrawerOptionActivities.RegistrationNew;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;


import app.ui.PageFormatter;
import app.ui.PrintReceiptDismissListener;
import app.ui.ReceiptPageSizeThreeClickListener;
import app.ui.ReceiptPageSizeTwoClickListener;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.bluetooth.printer.BluetoothPrinter;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintReceiptActivity extends AppCompatActivity  {

    public int patientId;
    /**
     * Bill values arrive as strings from the intent extras and are shown and printed exactly as
     * given, with no parsing or arithmetic; a missing extra stays null and is concatenated as the
     * text "null".
     */
    public String amountPaid, patientFullName, jsonResponse, additionalAmount, totalAmount, concession;
    public Bundle extras;
    public SharedPreferences prefs;
    /**
     * Either the shared AppUtils.printerService, when a printer is already connected, or a new
     * BluetoothPrinter bound to handler; the print paths switch to AppUtils.printerService once
     * connected is 1.
     */
    public BluetoothPrinter printService = null;



    public int billId;
    public DateFormatter dt;
    /**
     * testAmount, testName and testQuantity are scratch values overwritten for each test, first by
     * the screen loop in onCreate and again by the print loop.
     */
    public String testAmount = new String();

    public String testName, labName, labAddress, labContact, remaining;
    public int testQuantity;

    public TextView txtTotalSum, txtDate, txtPatientId, txtBillId, txtPatientName, txtPaidAmount, txtPendingAmount, txtAdditionalAmount, txtConcessionAmount;
    public LinearLayout testListLayout;

    public String currentDate;
    public Button btnPrint, btnClose;
    public String currentTime;
    public String paymentMode, referral, gender;
    public String age;
    public JSONArray testList = new JSONArray();
    public String genderInitial;
    /**
     * Set to 1 by the handler when the printer reports state 3, or by a RESULT_OK from the device
     * picker; the print button reads it to choose between printing and opening ConnectedDevices.
     */
    public int connected = 0;
    /**
     * Set to 0 in onCreate when the adapter is missing; then the print button gets no listener and
     * both printer menu items only show a toast.
     */
    public int bluetoothAvailable = 1;

    /**
     * Matches msg.what in handler; the two request codes tell the results apart in
     * onActivityResult.
     */
    private static final int MESSAGE_UNABLE_CONNECT = 6;
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Default only; printReceipt rereads it from the pageSize preference on every print.
     */
    public int pageSize = 2; // 2 inch printer

    /**
     * Offscreen drawing state shared by printReceipt, which draws into receiptBitmap, and
     * buildRasterBytes, which reads it back.
     */
    public Canvas canvas = null;
    public Paint paint = null;
    public Bitmap receiptBitmap = null;
    /**
     * Height in pixels of the tallest item drawn so far; it only grows, and getPrintHeight adds 20
     * to it to size the raster.
     */
    public float contentHeight = 0.0f;
    public byte[] lineBuffer = null;
    /**
     * 384 dots per row, so each raster row is 384 / 8 = 48 bytes, which is why lineBuffer holds 48
     * bytes.
     */
    public int printWidth;
    public Toolbar toolbar;
    public Bitmap barcode = null;
    public String currency;


    /**
     * Chooses where Close returns to: 0 goes to RegistrationNew, any other value goes to
     * Appointments.
     */
    public int appointmentBillingFlag;

    /**
     * The handler field is initialised when the activity is constructed, so it is already non-null
     * when a new BluetoothPrinter is created from it here.
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_receipt);


        // Reusing the already-connected shared service avoids opening a second connection;
        // otherwise the new printer reports its status to handler.
        if (AppUtils.isPrinterConnected) {
            printService = AppUtils.printerService;
        } else {
            printService = new BluetoothPrinter(handler);
        }

        // Checked once here; the result is kept in bluetoothAvailable, which later gates the print
        // button and the menu items.
        if (!printService.isAvailable()) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            bluetoothAvailable = 0;
        }



        // setStatusBarColor exists only from API 21, and the bar colour is drawn only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent status flag cleared.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        // Mode 0 is MODE_PRIVATE; the same preferences file also supplies printerTypeSelection and
        // pageSize at print time.
        prefs = getApplicationContext().getSharedPreferences(AppUtils.prefsName, 0);

        labName = prefs.getString("labNameReg", "");
        labAddress = prefs.getString("labAddressReg", "");
        labContact = prefs.getString("labContactReg", "");
        // When no currency is stored, amounts are prefixed with the rupee sign and a space.
        currency = prefs.getString("currency", "₹ ");
        prefs.getString("MacAdd", "");
        appointmentBillingFlag = prefs.getInt("appointmentBillingFlag", 0);

        dt = new DateFormatter();
        currentDate = dt.formatDateShort(new Date());
        currentTime = dt.formatTime(new Date());


        //Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Print Bill");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Calling bundeled data
        extras = getIntent().getExtras();
        // Without extras every bill field keeps its default: strings stay null and both ids stay
        // 0.
        if (extras != null) {
            amountPaid = extras.getString("amountPaid");
            patientFullName = extras.getString("PatientFullName");
            totalAmount = extras.getString("totalAmount");
            additionalAmount = extras.getString("additionalAmnt");
            jsonResponse = extras.getString("jsonResponse");
            patientId = extras.getInt("patientId");
            billId = extras.getInt("billId");
            remaining = extras.getString("remaining");
            concession = extras.getString("concession");
            paymentMode = extras.getString("paymentMode");
            referral = extras.getString("referral");
            gender = extras.getString("gender");
            age = extras.getString("age");
            // Keeps only the first letter for the printed patient line, so gender "Female" and age
            // "32" print as "(F/32)"; a null or empty gender gives "(/32)".
            genderInitial = (gender == null || gender.isEmpty()) ? "" : gender.substring(0, 1);


        }
        //Calling the  defined interface widget //widget
        txtTotalSum = (TextView) findViewById(R.id.txttotalsum);
        txtDate = (TextView) findViewById(R.id.txtdate);
        txtPatientId = (TextView) findViewById(R.id.txtpatientid);
        txtBillId = (TextView) findViewById(R.id.txtbillId);
        txtPatientName = (TextView) findViewById(R.id.txtpatientname);
        txtPaidAmount = (TextView) findViewById(R.id.txtPaidamnt);
        txtPendingAmount = (TextView) findViewById(R.id.txtpendingamnt);
        txtAdditionalAmount = (TextView) findViewById(R.id.txtAdditionalAmnt);
        txtConcessionAmount = (TextView) findViewById(R.id.txtConcessionAmnt);
        btnPrint = (Button) findViewById(R.id.btnprint);
        btnClose = (Button) findViewById(R.id.btncls);


        txtAdditionalAmount.setVisibility(View.VISIBLE);
        txtConcessionAmount.setVisibility(View.VISIBLE);


        testListLayout = (LinearLayout) findViewById(R.id.infaltetestlist);
        try{
            String txt = String.valueOf(billId); // Bill id encoded as a CODE_128 barcode
            MultiFormatWriter multiFormat = new MultiFormatWriter();
            // A bill id is only digits, with a leading minus if negative, and Uri.encode leaves
            // these characters unchanged, so the barcode carries the plain number, for example
            // 1052.
            String encodedData = Uri.encode(txt, "utf-8");
            BitMatrix bitMatrix = null;
            try{
                // The matrix is requested at 400 by 60 modules, the same size as the bitmap filled
                // below.
                bitMatrix = multiFormat.encode(encodedData, BarcodeFormat.CODE_128, 400, 60);
            } catch (WriterException e) {
                e.printStackTrace();
            }


            // Copies each module into a pixel: a set module becomes black and all others white,
            // which matches the white test in buildRasterBytes.
            Bitmap cbm = Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888);
            for(int i = 0; i < 400; i++){
                for (int j = 0; j < 60; j++){
                    cbm.setPixel(i, j, bitMatrix.get(i,j) ? Color.BLACK: Color.WHITE);
                }
            }

            if (cbm != null){
                barcode = cbm;
            }
            else {
                Toast.makeText(getApplicationContext(), "Error while generating Barcode", Toast.LENGTH_SHORT).show();
            }


        }catch (Exception e){
            e.printStackTrace();
        }


        txtBillId.setText("Bill Id  : " + "" +String.valueOf(billId) + "");
        txtPatientId.setText("Patient Id  : " + "" + String.valueOf(patientId));
        txtPatientName.setText(patientFullName);
        // Each amount shows the currency prefix before the raw string, for example "Paid :  ₹
        // 500".
        txtPendingAmount.setText("Pending : " + currency + " " + remaining);
        txtPaidAmount.setText("Paid :  " + currency + " " + amountPaid);
        txtAdditionalAmount.setText("Additional :  " + currency + " " + additionalAmount);
        txtConcessionAmount.setText("Concession : " + currency + " " + concession);
        txtTotalSum.setText(""+ currency +"" + totalAmount);
        txtDate.setText(currentDate);

        //Calling Dynamic Testlist

        try {
            // testList keeps its empty default when jsonResponse is null or invalid, so both the
            // screen and the printout then have no test rows.
            if (jsonResponse != null) {
                JSONObject jobj = new JSONObject(jsonResponse);
                testList = jobj.getJSONArray("testList");
                for (int i = 0; i < testList.length(); i++) {
                    JSONObject testdata = testList.getJSONObject(i);
                    testName = testdata.getString("testName");
                    testAmount = testdata.getString("testAmount");
                    testQuantity = testdata.getInt("testQuantity");

                    LayoutInflater inflater = getLayoutInflater();
                    // Each test inflates its own row with no parent and is appended in JSON order,
                    // so rows appear in the order the server sent them.
                    View view = inflater.inflate(R.layout.load_receipt_registration, null);
                    TextView txttestname = (TextView) view.findViewById(R.id.txtTestList);
                    txttestname.setText(testName);
                    txttestname.setTypeface(AppUtils.getTypeface(getApplicationContext()));

                    TextView txttestamnt = (TextView) view.findViewById(R.id.txtTestAmount);
                    txttestamnt.setText(currency + testAmount);
                    txttestamnt.setTypeface(AppUtils.getTypeface(getApplicationContext()));

                    TextView txttestquantity = (TextView) view.findViewById(R.id.txtTestQuantity);
                    txttestquantity.setText(String.valueOf(testQuantity));
                    txttestquantity.setTypeface(AppUtils.getTypeface(getApplicationContext()));
                    testListLayout.addView(view);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Print Button Controls
        if (bluetoothAvailable == 1) {
            btnPrint.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    if (AppUtils.isPrinterConnected) {
                        // A printerTypeSelection of 1 prints straight away; any other stored type
                        // asks first, because the connected device is treated as a label printer.
                        if (prefs.getInt("printerTypeSelection", 0) == 1) {
                            if (connected == 1) {
                                printService = AppUtils.printerService;
                            }
                            printReceipt();

                        } else {
                            // Yes opens the device list without waiting for a result, Print anyway
                            // prints on the current service, and No only closes the dialog.
                            AlertDialog.Builder ad = new AlertDialog.Builder(PrintReceiptActivity.this);
                            ad.setTitle("Label printer is connected");
                            ad.setMessage("Do you want to choose another printer?");
                            ad.setIcon(R.drawable.ic_warning_amber_18dp);

                            ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface paramDialogInterface, int param) {

                                    Intent serverIntent = new Intent(getApplicationContext(), ConnectedDevices.class);
                                    startActivity(serverIntent);

                                }
                            });
                            ad.setNeutralButton("Print anyway", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface paramDialogInterface, int param) {
                                    if (connected == 1) {
                                        printService = AppUtils.printerService;
                                    }
                                    printReceipt();
                                }
                            });
                            ad.setNegativeButton("No", null);
                            ad.show();
                        }


                    } else if (!AppUtils.isPrinterConnected) {

                        // With no shared connection, a tap prints only after a device was
                        // connected earlier; otherwise it opens the picker, and its RESULT_OK sets
                        // connected so that the next tap prints.
                        if (connected == 1) {
                            printService = AppUtils.printerService;
                            printReceipt();
                        } else {
                            Intent serverIntent = new Intent(PrintReceiptActivity.this, ConnectedDevices.class);

                            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                        }

                    }

                }
            });
        }

// back with clearing all the data

        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // Both branches finish this activity after starting the next screen, so Close
                // never returns to this bill.
                if (appointmentBillingFlag == 0) {
                    Intent intent2 = new Intent(PrintReceiptActivity.this, RegistrationNew.class);

                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent2);
                    PrintReceiptActivity.this.finish();
                } else {
                    Intent intent2 = new Intent(PrintReceiptActivity.this, Appointments.class);

                    // MULTIPLE_TASK is added only on the Appointments path, together with
                    // CLEAR_TOP.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                    startActivity(intent2);
                    PrintReceiptActivity.this.finish();
                }
            }
        });





    }

    /**
     * Receives status messages from the printer service.
     */
    public final Handler handler = new Handler() {

        // Uses the looper of the thread that constructs the activity, so the toasts and the
        // connected update run on the UI thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only arg1 state 3 changes anything here, by setting connected to 1; states 0
                    // to 2 are only logged.
                    switch (msg.arg1) {
                        case 0:
                        case 1:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 2:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 3:
                            Toast.makeText(getApplicationContext(), "Printer Connected Successfully", Toast.LENGTH_SHORT).show();
                            connected = 1;
                            break;
                    }
                    break;
                case MESSAGE_UNABLE_CONNECT:
                    Toast.makeText(getApplicationContext(), "Unable to connect device receipt", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };




    /**
     * Handles the menu items, then always hands the item to the superclass and returns its result.
     */
    public boolean onOptionsItemSelected(MenuItem menu) {
        switch (menu.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.change_device:
                if (bluetoothAvailable == 1) {
                    // Stops the current service before choosing a device, so the new connection
                    // made through ConnectedDevices does not overlap the old one.
                    if (printService != null) {
                        printService.stop();
                    }
                    Intent serverIntent = new Intent(this, ConnectedDevices.class);
                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                } else {
                    Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.change_printer:
                if (bluetoothAvailable == 1) {
                    // Each size option gets a listener holding this activity and the dialog; the
                    // three inch and two inch listeners are separate classes.
                    final Dialog dialog4 = new Dialog(this);

                    dialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog4.setContentView(R.layout.select_printer_size_layout);
                    LinearLayout twoinchlayout = (LinearLayout) dialog4.findViewById(R.id.twoInchlayout);
                    LinearLayout threeinchlayout = (LinearLayout) dialog4.findViewById(R.id.threeInchlayout);
                    LinearLayout fiveinchlayout = (LinearLayout) dialog4.findViewById(R.id.fiveInchlayout);

                    twoinchlayout.setOnClickListener(new ReceiptPageSizeTwoClickListener(this, dialog4));

                    threeinchlayout.setOnClickListener(new ReceiptPageSizeThreeClickListener(this, dialog4));

                    fiveinchlayout.setOnClickListener(new PrintReceiptDismissListener(this, dialog4));

                    dialog4.show();
                } else {
                    Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
                }
                break;
        }
        return super.onOptionsItemSelected(menu);
    }



    /**
     * Streams the whole receipt in order: barcode raster, lab header, patient block, test table,
     * totals, payment mode, then the closing text. Each text block is built in pf.printBuffer,
     * preceded by an ESC ! mode command, sent as GBK, and then cleared so the next block does not
     * resend it.
     */
    public void printReceipt() {



        prefs = getApplicationContext().getSharedPreferences(AppUtils.prefsName, 0);
        // Reread on every print, so a size chosen in the menu dialog applies to the next print
        // without restarting the screen.
        pageSize = prefs.getInt("pageSize", 2);


        int columns = 0;

        // Names shorter than columns fit on one split line. For any pageSize other than 2 or 3,
        // columns stays 0, and every row is printed on one split line.
        if (pageSize == 2){
            columns = 15;
        } else if (pageSize == 3 ){
            columns = 40;
        }


        // Each array is an ESC ! print-mode command whose last byte selects the text style, as
        // noted beside each one.
        byte[] bb3 = new byte[]{0x1B, 0x21, 0x00};
        final byte[] cc21 = new byte[]{0x1B, 0x21, 0x00};  // 0- normal size text

        byte[] bb4 = new byte[]{0x1B, 0x21, 0x08}; // bold text
        byte[] bb5 = new byte[]{0x1B, 0x21, 0x10}; // double height text
        byte[] bb6 = new byte[]{0x1B, 0x21, 0x18}; // bold double height text
        byte[] bb7 = new byte[]{0x1B, 0x21, 0x20}; // double width text
        PageFormatter pf = new PageFormatter(getApplicationContext());
        bb3[2] |= 0x10;

        String dashString = pf.buildDashLine();

        try{

            // The canvas is 384 dots wide and 3840 high, but only the top getPrintHeight rows are
            // sent; the barcode alone gives 60 + 20 = 80 rows.
            receiptBitmap = Bitmap.createBitmap(384, 3840, Bitmap.Config.ARGB_4444);
            canvas = new Canvas(receiptBitmap);
            canvas.drawColor(Color.WHITE);
            printWidth = 384;
            lineBuffer = new byte[48];
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);

            // Draw the barcode at the top of the receipt image
            try {
                // A null barcode makes drawBitmap throw; this inner catch skips the image, and the
                // raster is then built from blank white rows only.
                canvas.drawBitmap(barcode, 0.0f, 0.0f, null);
                if (contentHeight < barcode.getHeight() + 0.0f) {
                    contentHeight = barcode.getHeight() + 0.0f;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            byte[] bcmy = buildRasterBytes();

            // The raster is written before any text, so the barcode prints at the top of the
            // receipt.
            printService.write(bcmy);

        }catch (Exception e){
            e.printStackTrace();
        }


        pf.addWrappedBreak(labName,false);
        // The lab name is the only block sent with the double-width command; every later block
        // uses the normal-size cc21.
        printService.write(bb7);
        printService.sendMessage(pf.printBuffer, "GBK");
        pf.printBuffer = "";
        // The address block is skipped when it is null or exactly "-", and the contact block when
        // it is null, empty or exactly ",".
        if (labAddress != null && !labAddress.equals("-")) {
            pf.addWrapped(labAddress, false);
            printService.write(cc21);
            printService.sendMessage(pf.printBuffer, "GBK");
            pf.printBuffer = "";
        }
        if (labContact != null && !labContact.equals("") && !labContact.equals(",")) {
            pf.addWrapped(labContact, false);
            printService.write(cc21);
            printService.sendMessage(pf.printBuffer, "GBK");
            pf.printBuffer = "";
        }

        printService.write(cc21);
        printService.sendMessage(dashString, "GBK");

        // Patient, referral, bill id and timestamp each go out as a separate appendText block,
        // each followed by a buffer reset.
        pf.appendText(patientFullName+" ("+genderInitial+"/"+age+")");
        printService.write(cc21);
        printService.sendMessage(pf.printBuffer, "GBK");
        pf.printBuffer = "";

        pf.appendText("Referral : "+ referral);
        printService.write(cc21);
        printService.sendMessage(pf.printBuffer, "GBK");
        pf.printBuffer = "";

        pf.appendText("Bill ID: "+ billId);
        printService.write(cc21);
        printService.sendMessage(pf.printBuffer, "GBK");
        pf.printBuffer = "";

        pf.appendText(currentDate+", "+currentTime);
        printService.write(cc21);
        printService.sendMessage(pf.printBuffer, "GBK");
        pf.printBuffer = "";


        printService.sendMessage(dashString,"GBK");

        // The three inch layout has room for the full "Amount" heading; two inch and all other
        // sizes use "Amt".
        if (pageSize == 3){
            pf.addSplitLine("Test", "Amount");
        } else{
            pf.addSplitLine("Test", "Amt");
        }

        printService.write(cc21);
        printService.sendMessage(pf.printBuffer, "GBK");
        pf.printBuffer = "";


        try {

            // The first entry missing testName or testAmount throws, and the catch ends the loop;
            // the rows after it are skipped, while the totals below still print.
            for (int i = 0; i < testList.length(); i++) {
                JSONObject testdata = testList.getJSONObject(i);

                testName = testdata.getString("testName");
                testAmount = testdata.getString("testAmount");


                // With pageSize 2 a 20-character name is not under 15 and goes to addTwoColumns,
                // while with pageSize 3 the same name is under 40 and uses addSplitLine.
                if (testName.length() < columns || (pageSize != 2 && pageSize != 3)) {

                    pf.addSplitLine(testName, testAmount);

                } else {

                    if (pageSize == 2) {

                        pf.addTwoColumns(testName, testAmount);

                    }else if (pageSize == 3){

                        pf.addSpacedColumns(testName, testAmount);

                    }

                }

                // The buffer is cleared after each row, so every row is sent exactly once.
                printService.write(cc21);

                printService.sendMessage(pf.printBuffer, "GBK");

                pf.printBuffer = "";


            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // The totals print the raw strings with no currency prefix, unlike the on-screen amounts.
        printService.sendMessage(dashString, "GBK");
        pf.addWrappedSpaced("Payable Amount : "+totalAmount, false);
        printService.write(cc21);
        printService.sendMessage(pf.printBuffer, "GBK");
        pf.printBuffer = "";
        pf.addWrappedSpaced("Total Paid : "+amountPaid, false);
        printService.write(cc21);
        printService.sendMessage(pf.printBuffer, "GBK");
        pf.printBuffer = "";
        pf.addWrappedSpaced("Amount Due : "+remaining, false);
        printService.write(cc21);
        printService.sendMessage(pf.printBuffer, "GBK");
        pf.printBuffer = "";
        printService.sendMessage(dashString, "GBK");

        pf.appendText("Payment mode : "+paymentMode);
        printService.write(cc21);
        printService.sendMessage(pf.printBuffer, "GBK");
        pf.printBuffer = "";
        printService.sendMessage(dashString, "GBK");


        // The trailing blank lines feed paper past the tear bar; this last buffer is not cleared,
        // since pf is local and is discarded when the method returns.
        pf.addWrapped("Thank You.\n  Visit Again!\n\n\n\n  \n", true);
        printService.write(cc21);
        printService.sendMessage(pf.printBuffer, "GBK");

    }

    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                // -1 is Activity.RESULT_OK; a successful pick sets connected, so the next Print
                // tap prints instead of opening the picker again.
                if (resultCode == -1) {
                    connected = 1;
                    return;
                }
                return;
            case REQUEST_ENABLE_BT:
                if (resultCode == -1) {
                    Toast.makeText(this, "Bluetooth open successful", Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            default:
                return;
        }
    }




    /**
     * Always restarts RegistrationNew in a cleared task instead of popping back, whatever
     * appointmentBillingFlag says.
     */
    public void onBackPressed() {
        Intent intent1 = new Intent(this, RegistrationNew.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent1);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_print_receipt, menu);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Runs after onCreate has set printService; when Bluetooth is off it asks the system
            // to enable it, and the answer comes back under REQUEST_ENABLE_BT.
            if (!printService.isEnabled()) {
                startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), REQUEST_ENABLE_BT);
            }
        } catch (Exception e) {
            Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2", e.getMessage());
        }
    }

    /**
     * The 20 extra rows give white space below the tallest drawn item; with nothing drawn this
     * still returns 20.
     */
    public int getPrintHeight(){
        return (int)contentHeight + 20;
    }

    /**
     * Builds a GS v 0 raster command from the top of receiptBitmap: an 8-byte header followed by
     * getPrintHeight rows of printWidth / 8 bytes each.
     */
    public byte[] buildRasterBytes()
    {
        int v_Width = printWidth, v_Height = getPrintHeight();

        Bitmap bitmap = Bitmap.createBitmap(receiptBitmap, 0, 0, v_Width, v_Height);
        int bmn2 = (int) printWidth/8;
        // For 80 rows this allocates 80 × 48 + 8 = 3848 bytes, which is the header plus every
        // packed row.
        byte[] data = new byte[v_Height*(bmn2) + 8];
        int k = 0;
        // GS v 0 raster bit image header
        data[k++] = 0x1D;
        data[k++] = 118;
        data[k++] = 0x30;
        data[k++] = 0x00;


        // Width is sent in bytes, not dots, as low then high byte, so 384 dots gives 48 and 0.
        data[k++] = (byte) (printWidth/8);
        data[k++] = 0x00;
        // Height is sent in rows as low then high byte, so 80 rows gives 80 and 0, and 300 rows
        // gives 44 and 1.
        data[k++] = (byte) (getPrintHeight() % 256);
        data[k++] = (byte) (getPrintHeight() / 256);
        int i, j;
        for (i = 0; i < getPrintHeight(); ++i) {

            // Pack 8 pixels per byte, non-white pixels become set bits
            for (j = 0; j < printWidth/8; ++j) {
                // Color.WHITE equals -1, so only exactly opaque white pixels stay 0 and every
                // other pixel becomes a set bit; the leftmost of the eight pixels goes into the
                // high bit, 128.
                byte b = (byte) ( ((bitmap.getPixel(j*8+0, i) == -1 ? 0:1) *128) + ((bitmap.getPixel(j*8+1, i) == -1 ? 0:1) *64) + ((bitmap.getPixel(j*8+2, i) == -1 ? 0:1) *32) + ((bitmap.getPixel(j*8+3, i) ==  -1 ? 0:1) *16) + ((bitmap.getPixel(j*8+4, i) == -1 ? 0:1) *8) + ((bitmap.getPixel(j*8+5, i) == -1 ? 0:1) *4) + ((bitmap.getPixel(j*8+6, i) == -1 ? 0:1) *2) + ((bitmap.getPixel(j*8+7, i)  == -1 ? 0:1) *1) );
                lineBuffer[j] = b;


            }
            // Copies the packed row into data straight after the previous row, so k ends at
            // exactly the array length.
            for(int c=0;c<(printWidth/8);c++)
            {
                data[k++] = lineBuffer[c];
            }
        }
        return  data;
    }

}
