/*
 * Shows one saved bill from the list passed in the launching intent and prints it as a receipt on
 * a Bluetooth ESC/POS printer. onCreate takes the bill at index position, fills the on-screen
 * totals and test rows, and renders a Code 128 barcode of the bill id into resizedBitmap. The
 * print button either prints at once or first sends the user to ConnectedDevices. onActivityResult
 * and the connection handler set printerConnected and switch to the shared
 * AppUtils.printerService. printReceipt then sends the header, patient details, tests, totals and
 * footer as GBK text segments, each preceded by an ESC ! mode command, and can start with the
 * barcode packed as a raster image by buildRasterImage.
 */
package com.cyvitia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import app.ui.BillItem;
import app.ui.BillTest;
import app.ui.PageFormatter;
import app.ui.PrintHistoryDismissListener;
import app.ui.PrintHistoryDismissListenerTwo;
import app.ui.PrintHistoryDismissListenerThree;
import app.util.AppUtils;
import app.bluetooth.printer.BluetoothPrinter;

import java.util.ArrayList;

public class Print_Billing_History extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * Bills received through the intent extra "list"; only the entry at position is shown or
     * printed.
     */
    public ArrayList<BillItem> billList;
    public ArrayList<BillTest> testList = new ArrayList<>();
    public Bundle extras;
    /**
     * Must be a valid index into billList; every later read goes through billList.get(position),
     * and an out-of-range value throws the first time the screen fills its views.
     */
    public int position;
    public TextView dateView;
    public TextView patientIdView;
    public TextView billIdView;
    public TextView patientNameView;
    public TextView totalSumView;
    public TextView paidAmountView, pendingAmountView, additionalAmountView, concessionAmountView;
    public Button printButton, closeButton;
    public LinearLayout testListLayout;
    public String labName, labContact, labAddress, currency;
    public int barcodePattern;
    public SharedPreferences prefs;
    public BluetoothPrinter bluetooth = null;
    /**
     * Set to 1 once a connection is confirmed, either by the handler (arg1 3) or by a RESULT_OK
     * from ConnectedDevices; it decides whether an unshared connection prints or opens the device
     * picker.
     */
    public int printerConnected = 0;
    /**
     * Receipt width choice, read from preference "pageSize" on each print; 2 and 3 select the
     * name-length rules in printReceipt, and any other value prints every test on a split line.
     */
    public int pageSize = 2;
    /**
     * The 400 by 60 px barcode built in onCreate; it stays null when generation fails, and the
     * drawing step in printReceipt then throws inside its own try and is skipped.
     */
    public Bitmap resizedBitmap = null;
    public Canvas canvas = null;
    public Paint paint = null;
    public Bitmap bm = null;
    /**
     * Tallest image drawn so far; it only grows, and with the 60 px barcode it becomes 60, which
     * gives a print height of 80 from getPrintHeight.
     */
    public float gap = 0;
    /**
     * One raster row of pageWidth/8 bytes, reused for every row in buildRasterImage.
     */
    public byte[] printBytes = null;
    public int pageWidth;
    /**
     * Set to 0 in onCreate when the printer reports Bluetooth unavailable; the two device menu
     * items then only show a toast.
     */
    public int bluetoothAvailable = 1;

    /**
     * Receives status messages only from a BluetoothPrinter created in onCreate, not from the
     * shared service. For what 1, arg1 3 shows success and sets printerConnected to 1, while arg1
     * 0, 1 and 2 only log. what 6 shows the connection failure toast.
     */
    public final Handler bluetoothWarningHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 3:
                            Toast.makeText(getApplicationContext(), "Connect successful",
                                    Toast.LENGTH_SHORT).show();
                            printerConnected = 1;
                            break;

                        case 0:
                        case 1:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;

                        case 2:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                    }
                    break;
                case 6:
                    Toast.makeText(getApplicationContext(), "Unable to connect device",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public Handler.Callback mPrinttesmsg = null;
    @SuppressLint("HandlerLeak")
    private final Handler mPritertestHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mPrinttesmsg != null) {
                mPrinttesmsg.handleMessage(msg);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_receipt);
        Intent intent = getIntent();
        extras = intent.getExtras();
        position = extras.getInt("position");
        billList = (ArrayList) extras.getSerializable("list");
        // Reuses the shared service when a connection already exists; otherwise a new printer
        // object reports to bluetoothWarningHandler.
        if (AppUtils.isPrinterConnected) {
            bluetooth = AppUtils.printerService;
        } else {
            bluetooth = new BluetoothPrinter(bluetoothWarningHandler);
        }

        if (!bluetooth.isAvailable()) {
            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            bluetoothAvailable = 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Both flag changes above are needed for this status bar colour to show.
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }
        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        labName = prefs.getString("labNameReg", "");
        labAddress = prefs.getString("labAddressReg", "");
        labContact = prefs.getString("labContactReg", "");
        // Defaults to the rupee sign when no currency is stored.
        currency = prefs.getString("currency", "\u20B9");

        prefs.getString("MacAdd", "");

        totalSumView = (TextView) findViewById(R.id.txttotalsum);
        dateView = (TextView) findViewById(R.id.txtdate);
        patientIdView = (TextView) findViewById(R.id.txtpatientid);
        billIdView = (TextView) findViewById(R.id.txtbillId);
        patientNameView = (TextView) findViewById(R.id.txtpatientname);
        paidAmountView = (TextView) findViewById(R.id.txtPaidamnt);
        pendingAmountView = (TextView) findViewById(R.id.txtpendingamnt);
        additionalAmountView = (TextView) findViewById(R.id.txtAdditionalAmnt);
        concessionAmountView = (TextView) findViewById(R.id.txtConcessionAmnt);
        printButton = (Button) findViewById(R.id.btnprint);
        closeButton = (Button) findViewById(R.id.btncls);
        testListLayout = (LinearLayout) findViewById(R.id.infaltetestlist);

        //  BIND the Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Print Bill");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        billIdView.setText("Bill Id : " + String.valueOf(billList.get(position).billId));
        patientNameView.setText(billList.get(position).fullName);
        paidAmountView.setText("Paid :  " + currency + billList.get(position).paidAmount);

        totalSumView.setText(currency + billList.get(position).totalAmount);
        patientIdView.setText("Patient Id : " + String.valueOf(billList.get(position).userId));
        // Both strings must parse as floats, otherwise NumberFormatException ends onCreate; for
        // example "500" and "300" show "Pending :  ₹200.0".
        Float pendingAmount = Float.parseFloat(billList.get(position).totalAmount) - Float.parseFloat(billList.get(position).paidAmount);
        pendingAmountView.setText("Pending :  " + currency + String.valueOf(pendingAmount));
        // The additional and concession rows are hidden with GONE when the field is null or empty,
        // so they take no space.
        if (billList.get(position).additionalAmount != null && !billList.get(position).additionalAmount.equals("")) {
            additionalAmountView.setVisibility(View.VISIBLE);
            additionalAmountView.setText("Additional : " + currency + billList.get(position).additionalAmount);
        } else {
            additionalAmountView.setVisibility(View.GONE);
        }

        if (billList.get(position).concession != null && !billList.get(position).concession.equals("")) {
            concessionAmountView.setVisibility(View.VISIBLE);
            concessionAmountView.setText("Concession : " + currency + billList.get(position).concession);
        } else {
            concessionAmountView.setVisibility(View.GONE);
        }
        dateView.setText(billList.get(position).date);
        // testList now refers to the bill's own test list, which printReceipt reads later.
        testList = billList.get(position).tests;

        // One inflated row per test; the amount shown is testAmount minus discount, for example
        // 500 - 50 shows "₹450".
        for (int i = 0; i < testList.size(); i++) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.load_receipt_registration, null);
            TextView tvName = (TextView) view.findViewById(R.id.txtTestList);
            tvName.setText(testList.get(i).testName);
            tvName.setTypeface(AppUtils.getTypeface(this.getApplicationContext()));
            TextView tvAmnt = (TextView) view.findViewById(R.id.txtTestAmount);
            int amount = testList.get(i).testAmount - testList.get(i).discount;
            tvAmnt.setText(currency + String.valueOf(amount));
            tvAmnt.setTypeface(AppUtils.getTypeface(this.getApplicationContext()));
            TextView tvQuantity = (TextView) view.findViewById(R.id.txtTestQuantity);
            tvQuantity.setText(testList.get(i).testQuantity);
            tvQuantity.setTypeface(AppUtils.getTypeface(this.getApplicationContext()));
            testListLayout.addView(view);

        }

        /** generate barcode bitmap **/
        Bitmap bitmap;
        try {
            String str = String.valueOf(billList.get(position).billId);
            MultiFormatWriter writer = new MultiFormatWriter();
            // Uri.encode leaves letters and digits unchanged, so a numeric bill id is encoded as
            // is.
            str = Uri.encode(str, "utf-8");
            BitMatrix result = null;
            try {
                // If encoding throws, result stays null, the pixel loop below throws a
                // NullPointerException caught by the outer catch, and resizedBitmap stays null.
                result = writer.encode(str, BarcodeFormat.CODE_128, 400, 60);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            bitmap = Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888);

            // Copies the BitMatrix pixel by pixel: set modules become black and the rest white,
            // and buildRasterImage later reads these colours back as dots or blanks.
            for (int i = 0; i < 400; i++) {
                for (int j = 0; j < 60; j++) {
                    bitmap.setPixel(i, j, result.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
            if (bitmap != null) {
                resizedBitmap = bitmap;
            } else {
                Toast.makeText(getApplicationContext(), "Error while generating Barcode", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isPrinterConnected) {
                    // With a shared connection, preference printerTypeSelection 1 prints directly;
                    // any other value warns that a label printer is connected and offers to pick
                    // another device, print anyway, or cancel.
                    if (prefs.getInt("printerTypeSelection", 0) == 1) {
                        if (printerConnected == 1) {
                            bluetooth = AppUtils.printerService;
                        }
                        printReceipt();
                    } else {
                        new AlertDialog.Builder(Print_Billing_History.this)
                                .setTitle("Label printer is connected")
                                .setMessage("Do you want to choose another printer?")
                                .setIcon(R.drawable.ic_warning_amber_18dp)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getApplicationContext(), ConnectedDevices.class);
                                        startActivity(intent);
                                    }

                                })
                                .setNeutralButton("Print anyway", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (printerConnected == 1) {
                                            bluetooth = AppUtils.printerService;
                                        }
                                        printReceipt();
                                    }
                                })
                                .setNegativeButton("No", null)
                                .show();
                    }

                } else {
                    // Without a shared connection, printing goes ahead only after this screen has
                    // seen a successful connection; otherwise ConnectedDevices opens with request
                    // code 1, which onActivityResult handles.
                    if (printerConnected == 1) {
                        bluetooth = AppUtils.printerService;
                        printReceipt();
                    } else {
                        Intent serverIntent = new Intent(Print_Billing_History.this, ConnectedDevices.class);
                        startActivityForResult(serverIntent, 1);
                    }
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();
                break;
            // Stops the current printer before opening the picker; a RESULT_OK for request 1 then
            // switches to AppUtils.printerService.
            case R.id.change_device:
                if (bluetoothAvailable == 1) {
                    if (bluetooth != null) {
                        bluetooth.stop();
                    }
                    Intent serverIntent = new Intent(this, ConnectedDevices.class);
                    startActivityForResult(serverIntent, 1);
                } else {
                    Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
                }
                break;
            // Shows the paper size picker; each of the three rows gets its own listener object
            // built with this activity and the dialog.
            case R.id.change_printer:
                if (bluetoothAvailable == 1) {
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.select_printer_size_layout);
                    LinearLayout twoInch, threeInch, fiveInch;
                    twoInch = (LinearLayout) dialog.findViewById(R.id.twoInchlayout);
                    threeInch = (LinearLayout) dialog.findViewById(R.id.threeInchlayout);
                    fiveInch = (LinearLayout) dialog.findViewById(R.id.fiveInchlayout);

                    twoInch.setOnClickListener(new PrintHistoryDismissListener(this, dialog));
                    threeInch.setOnClickListener(new PrintHistoryDismissListenerTwo(this, dialog));
                    fiveInch.setOnClickListener(new PrintHistoryDismissListenerThree(this, dialog));

                    dialog.show();
                } else {
                    Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
                }

                break;

            default:
                break;
        }
        // Every item, including the ones handled above, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the whole receipt in a fixed order. Each text segment is built in
     * pageFormatter.printBuffer, preceded by the bb command, sent as GBK and then reset to "", so
     * the next segment starts from an empty buffer.
     */
    public void printReceipt() {
        prefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);
        // Read again on each call, so a size picked from the menu applies to the next print.
        pageSize = prefs.getInt("pageSize", 2);

        int testNameLength = 0;
        // Names shorter than this limit fit on one split line. With a pageSize other than 2 or 3
        // the limit is 0, and every name is printed on one split line.
        if (pageSize == 2) {
            testNameLength = 15;

        } else if (pageSize == 3) {
            testNameLength = 40;

        }
        // Each array is the ESC/POS print-mode command ESC ! n (27, 33, n). bb, with n 0, resets
        // to normal text before each segment; format3 sets bit 0x20, double width, for the lab
        // name.
        byte[] format2 = {27, 33, 0};
        byte[] bb = {27, 33, 0};
        byte[] boldFormat = {27, 33, 0};
        boldFormat[2] = ((byte) (bb[2] | 0x08));
        byte[] heightFormat = {27, 33, 0};
        heightFormat[2] = ((byte) (bb[2] | 0x10));
        byte[] format = {27, 33, 0};
        format[2] = ((byte) (bb[2] | 0x18));
        byte[] format3 = {27, 33, 0};
        format3[2] = ((byte) (bb[2] | 32));

        PageFormatter pageFormatter = new PageFormatter(getApplicationContext());
        format2[2] = ((byte) (format2[2] | 16));
        String divider = pageFormatter.buildDashLine();

        // Preference printerPatternBarcode 0 prints the barcode image first; the default 1 skips
        // it.
        barcodePattern = prefs.getInt("printerPatternBarcode", 1);
        if (barcodePattern == 0) {
            try {
                // The canvas is 384 px wide, which is 48 bytes per raster row; only the top
                // getPrintHeight() rows are sent.
                bm = Bitmap.createBitmap(384, 3840, Bitmap.Config.ARGB_4444);
                canvas = new Canvas(bm);

                canvas.drawColor(Color.WHITE);
                pageWidth = 384; // 48 x 8
                printBytes = new byte[pageWidth / 8];

                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                try {
                    canvas.drawBitmap(resizedBitmap, 0, 0, null);
                    // With the 60 px barcode, gap becomes 60 and the raster is 80 rows tall.
                    if (gap < resizedBitmap.getHeight()) {
                        gap = resizedBitmap.getHeight();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // A failure anywhere in the image block is caught, and the text receipt still
                // prints.
                byte[] imageByte = buildRasterImage();
                bluetooth.write(imageByte);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The lab name is printed in double width; later segments return to normal through bb.
        pageFormatter.addWrappedBreak(labName, false);
        bluetooth.write(format3);
        bluetooth.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        // An address of "-" is skipped, and so is a contact that is empty or a single comma.
        if (labAddress != null && !labAddress.equals("-")) {
            pageFormatter.addWrapped(labAddress, false);
            bluetooth.write(bb);
            bluetooth.sendMessage(pageFormatter.printBuffer, "GBK");
            pageFormatter.printBuffer = "";
        }

        if (labContact != null && !labContact.equals("") && !labContact.equals(",")) {
            pageFormatter.addWrapped(labContact, false);
            bluetooth.write(bb);
            bluetooth.sendMessage(pageFormatter.printBuffer, "GBK");
            pageFormatter.printBuffer = "";
        }
        bluetooth.write(bb);
        // divider is built once by buildDashLine and reused between sections.
        bluetooth.sendMessage(divider, "GBK");
        // Only the first letter of gender is printed, for example "Ravi (M/34)".
        String gender = (billList.get(position).sex == null || billList.get(position).sex.isEmpty()) ? "" : billList.get(position).sex.substring(0, 1);
        pageFormatter.appendText(billList.get(position).fullName + " (" + gender + "/" + billList.get(position).age + ")");

        bluetooth.write(bb);
        bluetooth.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        pageFormatter.appendText("Referral : " + billList.get(position).referral);
        bluetooth.write(bb);
        bluetooth.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        pageFormatter.appendText("Bill ID: " + billList.get(position).billId);
        bluetooth.write(bb);
        bluetooth.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        pageFormatter.appendText(billList.get(position).date);
        bluetooth.write(bb);
        bluetooth.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";
        bluetooth.sendMessage(divider, "GBK");
        // Size 3 gets the full column heading "Amount"; every other size gets "Amt".
        if (pageSize == 3) {
            pageFormatter.addSplitLine("Test", "Amount");
        } else {
            pageFormatter.addSplitLine("Test", "Amt");
        }
        bluetooth.write(bb);
        bluetooth.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        // An exception in any row stops the remaining test rows but is caught, so the totals and
        // footer still print.
        try {
            for (int i = 0; i < testList.size(); i++) {
                int amount = testList.get(i).testAmount - testList.get(i).discount;
                // With pageSize 2, "CBC" (3 < 15) goes to addSplitLine and "Lipid Profile
                // Complete" (22 chars) goes to addTwoColumns; with pageSize 3, only names of 40 or
                // more characters go to addSpacedColumns.
                if (testList.get(i).testName.length() < testNameLength || (pageSize != 2 && pageSize != 3)) {
                    pageFormatter.addSplitLine(testList.get(i).testName, String.valueOf(amount));
                } else {
                    if (pageSize == 2) {
                        pageFormatter.addTwoColumns(testList.get(i).testName, String.valueOf(amount));
                    } else if (pageSize == 3) {
                        pageFormatter.addSpacedColumns(testList.get(i).testName, String.valueOf(amount));
                    }
                }
                bluetooth.write(bb);
                bluetooth.sendMessage(pageFormatter.printBuffer, "GBK");
                pageFormatter.printBuffer = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        bluetooth.sendMessage(divider, "GBK");
        // Payable and paid amounts are printed as the stored strings, without the currency sign.
        pageFormatter.addWrappedSpaced("Payable Amount : " + billList.get(position).totalAmount, false);
        bluetooth.write(bb);
        bluetooth.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        pageFormatter.addWrappedSpaced("Total Paid : " + billList.get(position).paidAmount, false);
        bluetooth.write(bb);
        bluetooth.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        // totalAmount and paidAmount are parsed as Float here, the same as the on-screen pending
        // amount in onCreate, so a value such as "250.50" also works. Example: 500 - 300 prints
        // "Amount Due : 200.0".
        Float pendingAmnt = Float.parseFloat(billList.get(position).totalAmount) - Float.parseFloat(billList.get(position).paidAmount);

        pageFormatter.addWrappedSpaced("Amount Due : " + String.valueOf(pendingAmnt), false);
        bluetooth.write(bb);
        bluetooth.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        bluetooth.sendMessage(divider, "GBK");
        pageFormatter.appendText("Payment mode : " + billList.get(position).paymentType);
        bluetooth.write(bb);
        bluetooth.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";
        bluetooth.sendMessage(divider, "GBK");
        bluetooth.sendMessage(pageFormatter.buildBlankLine(), "GBK");

        // The trailing newlines after the thanks line feed paper past the printer's tear edge.
        pageFormatter.addWrapped("Thank You.\n  Visit Again!" + pageFormatter.buildBlankLine() + "\n\n\n\n  \n", true);
        // The footer goes straight to AppUtils.printerService, which is the same object as
        // bluetooth only when bluetooth was taken from it; the two blank lines after it go through
        // bluetooth.
        AppUtils.printerService.write(bb);
        AppUtils.printerService.sendMessage(pageFormatter.printBuffer, "GBK");
        bluetooth.sendMessage(pageFormatter.buildBlankLine(), "GBK");
        bluetooth.sendMessage(pageFormatter.buildBlankLine(), "GBK");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                // Request 1 is the ConnectedDevices picker; on success the shared service becomes
                // this screen's printer.
                if (resultCode == Activity.RESULT_OK) {
                    printerConnected = 1;
                    bluetooth = AppUtils.printerService;
                }
                break;
            // Request 2 is the Bluetooth enable prompt started in onStart.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "Bluetooth open successful", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_print_receipt, menu);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // Each time the screen starts with Bluetooth off, the user is asked to turn it on, and
            // the answer comes back to onActivityResult as request 2; any exception here is only
            // logged.
            if (!bluetooth.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, 2);
            }
        } catch (Exception e) {
            Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2", e.getMessage());
        }

    }

    /**
     * The number of rows to send is gap plus 20 rows of margin: 80 with the 60 px barcode, and 20
     * when nothing was drawn.
     */
    public int getPrintHeight() {
        int y = (int) gap + 20;
        return y;
    }

    /**
     * Packs the top getPrintHeight() rows of bm into one GS v 0 command. The result is 8 header
     * bytes plus 48 bytes per row, for example 8 + 48 * 80 = 3848.
     */
    public byte[] buildRasterImage() {
        int width = pageWidth / 8;
        // The crop must fit inside bm (384 by 3840), so getPrintHeight() may not exceed 3840.
        Bitmap bitmapToPrint = Bitmap.createBitmap(bm, 0, 0, pageWidth, getPrintHeight());
        int[][] bitPix = new int[8][1];
        int k = 0;
        byte[] returnByte = new byte[width * getPrintHeight() + 8];
        // ESC/POS raster bit image header: GS v 0, width in bytes, height in dots
        returnByte[k++] = 0x1D;
        returnByte[k++] = 0x76;
        returnByte[k++] = 0x30;
        // Mode byte 0 selects normal, unscaled raster printing.
        returnByte[k++] = 0;
        // xL is 48 bytes and xH is 0; this single-byte form only holds widths under 256 bytes.
        returnByte[k++] = (byte) (pageWidth / 8);
        returnByte[k++] = 0;

        // Height as little-endian yL and yH: 80 gives 80 and 0, and 300 would give 44 and 1.
        returnByte[k++] = (byte) (getPrintHeight() % 256);
        returnByte[k++] = (byte) (getPrintHeight() / 256);
        for (int i = 0; i < getPrintHeight(); i++) {
            for (int j = 0; j < pageWidth / 8; j++) {
                int pixel0 = bitmapToPrint.getPixel(j * 8 + 0, i);
                // Only a pixel exactly equal to -1, opaque white 0xFFFFFFFF, is left blank; any
                // other colour, including grey anti-aliased edges, prints as a dot.
                bitPix[0][0] = pixel0 == -1 ? 0 : 1;
                int pixel1 = bitmapToPrint.getPixel(j * 8 + 1, i);
                bitPix[1][0] = pixel1 == -1 ? 0 : 1;
                int pixel2 = bitmapToPrint.getPixel(j * 8 + 2, i);
                bitPix[2][0] = pixel2 == -1 ? 0 : 1;
                int pixel3 = bitmapToPrint.getPixel(j * 8 + 3, i);
                bitPix[3][0] = pixel3 == -1 ? 0 : 1;
                int pixel4 = bitmapToPrint.getPixel(j * 8 + 4, i);
                bitPix[4][0] = pixel4 == -1 ? 0 : 1;
                int pixel5 = bitmapToPrint.getPixel(j * 8 + 5, i);
                bitPix[5][0] = pixel5 == -1 ? 0 : 1;
                int pixel6 = bitmapToPrint.getPixel(j * 8 + 6, i);
                bitPix[6][0] = pixel6 == -1 ? 0 : 1;
                int pixel7 = bitmapToPrint.getPixel(j * 8 + 7, i);
                bitPix[7][0] = pixel7 == -1 ? 0 : 1;
                // The leftmost pixel becomes the most significant bit: one black pixel followed by
                // seven white gives 128, and eight black gives 255, which the cast turns into byte
                // -1.
                int value = bitPix[7][0] +
                        bitPix[6][0] * 2 + bitPix[5][0] * 4 + bitPix[4][0] * 8 + bitPix[3][0] * 16
                        + bitPix[2][0] * 32 + bitPix[1][0] * 64 + bitPix[0][0] * 128;
                printBytes[j] = (byte) value; //强转
            }
            // Copies the finished row to the output after the header, in top-to-bottom order.
            for (int m = 0; m < pageWidth / 8; m++) {
                returnByte[k++] = printBytes[m];
            }
        }
        return returnByte;
    }
}
