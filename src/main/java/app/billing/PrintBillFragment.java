/*
 * Shows a lab bill for the patient held in shared preferences and prints it as a receipt on a
 * Bluetooth printer. onCreateView reads lab and patient details, draws a CODE_128 barcode of the
 * bill ID, fills the on-screen test list from the stored JSON response, and wires the print and
 * close buttons. printReceipt first sends the barcode as raster bytes built by buildRasterBytes,
 * then sends each text section through a PageFormatter buffer. Connection status arrives through
 * messageHandler and onActivityResult, which both set printerConnected, and the print button
 * checks that flag before printing or opening the device picker. The page size chosen in the
 * options menu is stored in preferences and read again at each print.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.bluetooth.printer.BluetoothPrinter;
import app.ui.PageFormatter;
import app.util.AppUtils;
import app.util.DateFormatter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.cyvitia.New_Tablet_Support.Registation_new_flow;
import com.cyvitia.R;
import com.cyvitia.ShowDevicesActivity;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class PrintBillFragment extends Fragment {

    public View rootView;
    public TextView txtTotalSum, txtBillId, txtPatientId, txtPatientName,txtDate, txtPaidAmount, txtPendingAmount;
    /**
     * Test entries parsed from the stored JSON in onCreateView; it stays an empty array when
     * parsing fails early, and printReceipt then prints no test rows.
     */
    public JSONArray testArray = new JSONArray();
    public Context context;
    public Button printButton, closebtn;
    /**
     * Printer connection used for every write. onCreateView sets it to a new BluetoothPrinter
     * reporting to messageHandler or to the shared AppUtils.printerService, and the print button
     * may swap it to the shared service.
     */
    public BluetoothPrinter mPrint = null;
    public String testName, totalAmount, amountPaid, amountRemaining, paymentMode,
            jsonResponsePrint,currencySymbol, referral;
    public String testAmount = new String();
    public int testQuantity, billId;
    public LinearLayout testListLayout;
    public SharedPreferences prefs, patientPrefs;
    public DateFormatter dateFormatter;
    public String labName, labAddress,labContact;
    /**
     * Paper width setting. Sizes 2 and 3 select wrapped layouts in printReceipt; any other stored
     * value, such as 5 from the options dialog, prints every test on one row.
     */
    public int pageSize = 2;
    /**
     * Becomes 1 when messageHandler sees arg1 3 or the device picker returns RESULT_OK; nothing in
     * this class sets it back to 0.
     */
    public int printerConnected =0 ;
    public String patientAge;
    public String patientGender;
    public String dateText, timeText, patientName;
    public int patientId;

    /**
     * Request codes that onActivityResult uses to tell the device picker apart from the Bluetooth
     * enable prompt.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int enable_bluetooth = 2;

    //Variables for printer print functions
    public Canvas canvas = null;
    public Paint paint = null;
    /**
     * Offscreen 384-pixel-wide image that holds the barcode before it is turned into printer
     * raster bytes.
     */
    public Bitmap mBitmap = null;
    public int realwidth = 0;
    /**
     * Lowest row of drawn content in mBitmap. It only grows, and getPrintHeight adds 20 blank rows
     * below it.
     */
    public float realheight = 0;
    /**
     * One raster row: 48 bytes for the 384-pixel width, each byte packing eight pixels.
     */
    public byte[] rowBuffer = null;
    public ImageView imgConnectBluetooth, imgSelectReceipt;
    /**
     * Barcode of the bill ID made in onCreateView; it stays null if encoding failed.
     */
    public Bitmap qrImageBitmap = null;
    /**
     * 1 when the printer object reports Bluetooth available. 0 leaves the print button without a
     * listener and makes both menu items show a toast.
     */
    public int bluetoothAvailable = 1;
    @Override
    public void onStart() {
        // mPrint is assigned in onCreateView, which runs before onStart, so the enable check can
        // use it; any exception from the check is only logged.
        super.onStart();

        try {
            // Asks the user to turn Bluetooth on; the answer comes back to onActivityResult under
            // enable_bluetooth.
            if (!mPrint.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, enable_bluetooth);
            }
        } catch (Exception e) {
            Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2", e.getMessage());
        }
    }

    /**
     * Receives status messages from the BluetoothPrinter created in onCreateView. what 6 shows a
     * connection failure toast. what 1 carries a state in arg1, where 3 marks the printer
     * connected and 0, 1 and 2 are only logged. Every other value is ignored.
     */
    public final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                default:
                    return;
                case 6:
                    Toast.makeText(context, "Unable to connect device receipt", Toast.LENGTH_SHORT).show();
                    return;
                case 1:
                    switch (message.arg1) {
                        default:
                            return;
                        case 2:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            return;
                        case 0:
                        case 1:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            return;
                        case 3:
                            Toast.makeText(context, "Printer Connected Successfully", Toast.LENGTH_SHORT).show();
                            // Lets the print button print at once instead of opening the device
                            // picker.
                            printerConnected =1;
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Sends the whole receipt in one pass: barcode raster, lab header, patient details, test rows,
     * amounts, payment mode and closing text. Each text section is built in
     * pageFormatter.printBuffer, preceded by a mode byte sequence, sent with GBK encoding, and the
     * buffer is then cleared so the next section does not resend it. It needs mPrint connected and
     * the fields filled by onCreateView.
     */
    public void printReceipt() {

        // Page size is read again on every print, so a choice made in the options dialog applies
        // to the next receipt.
        prefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.labPreferences, 0);
        pageSize = prefs.getInt("pageSize", 2);
        // Name length at which a test name is wrapped: 15 for size 2, 40 for size 3, and 0 for any
        // other size.
        int tcount = 0;
        if (pageSize == 2){
            tcount = 15;
        }
        if (pageSize == 3){
            tcount = 40;
        }

        // Mode sequences written before sections: the lab name is sent after TextBoldandDataSmall
        // and every other section after PrintHeader.
        byte[] format = {27, 33, 0};
        byte[] PrintHeader = {27, 33, 0};
        byte[] PrintTest = new byte[]{0x1B, 0x21, 0x08};
        byte[] PrintAmount = new byte[]{0x1B, 0x21, 0x10};
        byte[] TextBoldandDataBig = new byte[]{0x1B, 0x21, 0x18};
        byte[] TextBoldandDataSmall = new byte[]{0x1B, 0x21, 0x20};
        PageFormatter pageFormatter = new PageFormatter(getActivity().getApplicationContext());
        format[2] |= 0x10;
        String dashedRow = pageFormatter.getDashedRow();

        try {
            // 384 by 3840 image on a white background. Only the top getPrintHeight rows are sent,
            // and anything not drawn stays white and prints blank.
            mBitmap = Bitmap.createBitmap(384, 3840, Bitmap.Config.ARGB_4444);
            canvas = new Canvas(mBitmap);
            canvas.drawColor(Color.WHITE);
            realwidth = 384;
            rowBuffer = new byte[realwidth / 8];
    //------------------------------------------------------------------< Store barcode image in receipt bitmap >---------------------------------------------------------//
    //------------------------------------------------------------------< Print BarCode >---------------------------------------------------------------------------------//
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            try {
                // The 400 by 60 barcode is drawn at the top-left, so only its leftmost 384 columns
                // fall inside the image and realheight becomes 60. If qrImageBitmap is null, this
                // block throws before realheight is raised and the catch below absorbs it.
                canvas.drawBitmap(qrImageBitmap, 0, 0, null);
                if (realheight < 0 + qrImageBitmap.getHeight()) {
                    realheight = 0 + qrImageBitmap.getHeight();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Raster bytes go out before any text, so the barcode prints at the top; a failure
            // here is caught and the text sections still print.
            byte[] bytesData = buildRasterBytes();
            mPrint.write(bytesData);
        }catch (Exception e){
            e.printStackTrace();
        }
    //------------------------------------------------------------------< Split printable string as per print-size & print raster string in receipt specified below>------------------//
        // writingReceiptLab name**************************************************************************************************************************************************************
        pageFormatter.addTitle(labName, false);
        mPrint.write(TextBoldandDataSmall);
        mPrint.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        // Address and contact lines are skipped when null or when they hold only the placeholder
        // "-" or ","; contact is also skipped when empty.
        if ((labAddress != null) && (!labAddress.equals("-"))) { // Writing lab address**************************
            pageFormatter.addText(labAddress, false);
            mPrint.write(PrintHeader);
            mPrint.sendMessage(pageFormatter.printBuffer, "GBK");
            pageFormatter.printBuffer = "";
        }
        if ((labContact != null) && (!labContact.equals("") && (!labContact.equals(",")))){ // Writing lab contact**************************
            pageFormatter.addText(labContact, false);
            mPrint.write(PrintHeader);
            mPrint.sendMessage(pageFormatter.printBuffer, "GBK");
            pageFormatter.printBuffer = "";
        }

        //Writing dashed row----------------------------------------------------------------------------------------------
        mPrint.write(PrintHeader);
        // Dashed rows are ready-made strings from pageFormatter and bypass printBuffer, so no
        // clearing follows them.
        mPrint.sendMessage(dashedRow, "GBK");
        // Writing patient name, gender and age**************************************************************************************************
        pageFormatter.addLine(String.valueOf(patientName + " (" + patientGender + "/" + patientAge + ")"));
        mPrint.write(PrintHeader);
        mPrint.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";
        // Writing referral*************************************************************************************************
        pageFormatter.addLine(String.valueOf("Referral : " + referral));
        mPrint.write(PrintHeader);
        mPrint.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";
        //Writing bill ID*************************************************************************************************
        pageFormatter.addLine(String.valueOf("Bill ID: " + billId));
        mPrint.write(PrintHeader);
        mPrint.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        pageFormatter.addLine(dateText + ", " + timeText);
        mPrint.write(PrintHeader);
        mPrint.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";
        // Writing dashed row--------------------------------------------------------------------------------------
        mPrint.sendMessage(dashedRow, "GBK");

        // The 3-inch layout gets the full "Amount" heading; every other size uses "Amt".
        if (pageSize == 3){
            // Writing Test Name & Price lable******************************************************************************
            pageFormatter.addRow("Test", "Amount");
            mPrint.write(PrintHeader);
            mPrint.sendMessage(pageFormatter.printBuffer, "GBK");
            pageFormatter.printBuffer = "";
        }else {
            // Writing Test Name & Price lable******************************************************************************
            pageFormatter.addRow("Test", "Amt");
            mPrint.write(PrintHeader);
            mPrint.sendMessage(pageFormatter.printBuffer, "GBK");
            pageFormatter.printBuffer = "";
        }


        int index = 0;
        try {
            // Writing entire test array*****************************************************************************************
            while (index < testArray.length()) {
                JSONObject testObject = null;
                testObject = testArray.getJSONObject(index);
                testName = testObject.getString("testName");
                testAmount = testObject.getString("testAmount");
                // Sizes other than 2 and 3 have no wrapped layout, so every name takes this
                // branch and prints on a single row.
                if (testName.length() < tcount || (pageSize != 2 && pageSize != 3)) {
                    pageFormatter.addRow(testName, testAmount);
                } else {
                    // Example at size 2: a 20-character name is 15 or longer and goes through
                    // addWrappedRowTwoInch, while a 10-character name takes addRow above.
                    if (pageSize == 2) {
                        pageFormatter.addWrappedRowTwoInch(testName, testAmount);
                    }
                    if (pageSize == 3) {
                        pageFormatter.addWrappedRowThreeInch(testName, testAmount);
                    }
                }
                mPrint.write(PrintHeader);
                mPrint.sendMessage(pageFormatter.printBuffer, "GBK");
                pageFormatter.printBuffer = "";
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Writing dashed row****************************************************************************************************
        mPrint.sendMessage(dashedRow, "GBK");

        // Writing payable amount**************************************************************************************************
        pageFormatter.addAmountText("Payable Amount : " + totalAmount, false);
        mPrint.write(PrintHeader);
        mPrint.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        //writing amount text (paid total + due total)*************************************************************************************************
        pageFormatter.addAmountText(String.valueOf("Total Paid : " + amountPaid), false);
        mPrint.write(PrintHeader);
        mPrint.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        pageFormatter.addAmountText(String.valueOf("Amount Due : " + amountRemaining), false);
        mPrint.write(PrintHeader);
        mPrint.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";
        // Writing dashed row--------------------------------------------------------------------------------------------
        mPrint.sendMessage(dashedRow, "GBK");
        //Writing payment mode************************************************************************************
        pageFormatter.addLine(String.valueOf("Payment mode : " + paymentMode));
        mPrint.write(PrintHeader);
        mPrint.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";
        // Writing dashed row---------------------------------------------------------------------------------------------
        mPrint.sendMessage(dashedRow, "GBK");
        //Writing Thank you tag*******************************************************************************************************
        pageFormatter.addText(("Thank You.\n  Visit Again!\n\n\n\n  \n"),true);
        //Printing end receipt bytes----------------------------------------------------------------------------------------------------------
        mPrint.write(PrintHeader);
        mPrint.sendMessage(pageFormatter.printBuffer, "GBK");
    }


    /**
     * Builds the screen and all the state printReceipt relies on: it chooses the printer object,
     * reads lab and patient preferences, draws the barcode, lists the tests and attaches
     * listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_print_bill_new, container, false);
        context = getActivity();
        setHasOptionsMenu(true);
        // Reuses the shared connection when one is already marked connected; otherwise creates a
        // new printer whose status messages go to messageHandler.
        if (!AppUtils.isPrinterConnected) mPrint = new BluetoothPrinter(messageHandler);
        else mPrint = AppUtils.printerService;
        // With bluetoothAvailable at 0, the print button gets no listener and the menu items show
        // a toast instead.
        if (!mPrint.isAvailable()) {
            Toast.makeText(getActivity(), "Bluetooth is not available", Toast.LENGTH_SHORT).show();
            bluetoothAvailable = 0;
        }
        dateFormatter= new DateFormatter();
        prefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.labPreferences, 0);
        patientPrefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.patientPreferences, 0);

        labName = prefs.getString("labNameReg", "");
        labAddress = prefs.getString("labAddressReg", "");
        labContact = prefs.getString("labContactReg", "");
        // Currency defaults to the rupee sign with a trailing space; it is put in front of every
        // displayed amount.
        currencySymbol = prefs.getString("currency", "₹ ");

        String MacAdd = prefs.getString("MacAdd", "");

        // Date and time are taken when the view is created, not at print time, so the receipt
        // shows when the screen opened.
        dateText = dateFormatter.formatDateShort(new Date());
        timeText = dateFormatter.formatTime(new Date());
        patientId = patientPrefs.getInt("patientId", 0);
        patientName = patientPrefs.getString("PatientFullName", "");
        // Amounts are kept as stored strings. Missing values default to empty strings and show as
        // blanks after their labels.
        totalAmount = patientPrefs.getString("totalAmount", "");
        billId = patientPrefs.getInt("billId", 0);
        amountRemaining = patientPrefs.getString("remaining", "");
        amountPaid = patientPrefs.getString("amountPaid", "");
        patientAge = patientPrefs.getString("PatientAge", "");
        patientGender = patientPrefs.getString("PatientGender", "");
        paymentMode = patientPrefs.getString("paymentMode", "");
        referral = patientPrefs.getString("referral", "");
        // Raw JSON of the bill. The empty default makes the JSONObject parse below throw
        // JSONException, leaving the on-screen list and testArray empty.
        jsonResponsePrint = patientPrefs.getString("jsonResponsePrint", "");

        txtTotalSum = rootView.findViewById(R.id.txttotalsum);
        txtDate = rootView.findViewById(R.id.txtdate);
        txtPatientId = rootView.findViewById(R.id.txtpatientid);
        txtBillId = rootView.findViewById(R.id.txtbillId);
        txtPatientName = rootView.findViewById(R.id.txtpatientname);
        txtPaidAmount = rootView.findViewById(R.id.txtPaidamnt);
        txtPendingAmount = rootView.findViewById(R.id.txtpendingamnt);
        printButton = rootView.findViewById(R.id.btnprint);
        closebtn = rootView.findViewById(R.id.btncls);
        testListLayout = rootView.findViewById(R.id.infaltetestlist);
        imgConnectBluetooth = rootView.findViewById(R.id.imgConnectBth);
        imgSelectReceipt = rootView.findViewById(R.id.imgSelectReceipt);
        try {
            // The bill ID is encoded as CODE_128 into a 400 by 60 matrix; Uri.encode leaves a
            // plain number unchanged.
            String contentsToEncode = String.valueOf(billId);
            MultiFormatWriter barcodeWriter = new MultiFormatWriter();
            contentsToEncode = Uri.encode(contentsToEncode, "utf-8");
            BitMatrix bitMatrix = null;
            try {
                // If encoding fails, bitMatrix stays null, the pixel loop throws, the outer catch
                // absorbs it, and qrImageBitmap stays null.
                bitMatrix = barcodeWriter.encode(contentsToEncode, BarcodeFormat.CODE_128, 400, 60);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            Bitmap resultBitmap = Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888);
            // Copies the matrix into a bitmap in pure black and white, which buildRasterBytes
            // later reads as set and clear bits.
            for (int x = 0; x < 400; x++) {
                for (int y = 0; y < 60; y++) {
                    resultBitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            if (resultBitmap != null) qrImageBitmap = resultBitmap;
            else {
                Toast.makeText(getActivity().getApplicationContext(), "Error while generating Barcode", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //----------------------------------------------------< Set Values >--------------------------------------------------------------------------------------//
        txtBillId.setText("Bill Id  : " + String.valueOf(billId));
        txtPatientId.setText("Patient Id  : " + String.valueOf(patientId));
        txtPatientName.setText(patientName);
        txtPendingAmount.setText("Pending : " + currencySymbol + amountRemaining);
        txtPaidAmount.setText("Paid :  " + currencySymbol + amountPaid);
        txtDate.setText(dateText);
        //Parse Json array to extract name and price of tests
        try {
            if (jsonResponsePrint != null) {
                JSONObject jsonResponsePrintobj = new JSONObject(jsonResponsePrint);
                int primaryCode = jsonResponsePrintobj.getInt("code");
                // testArray is replaced before the loop, so printReceipt gets every entry even if
                // a later row below fails to display.
                testArray = jsonResponsePrintobj.getJSONArray("testList");
                for (int i = 0; i < testArray.length(); i++) {
                    JSONObject testObject = testArray.getJSONObject(i);
                    testName = testObject.getString("testName");
                    testAmount = testObject.getString("testAmount");
                    // Each entry needs testName, testAmount and testQuantity for display. A
                    // missing key throws, stops adding further rows and also skips the total
                    // below, though rows already added stay.
                    testQuantity = testObject.getInt("testQuantity");
                    View testView = getActivity().getLayoutInflater().inflate(R.layout.load_receipt_registration, null);
                    TextView testNameTV = testView.findViewById(R.id.txtTestList);
                    testNameTV.setText(testName);
                    testNameTV.setTypeface(AppUtils.getTypeface(context));
                    TextView testAmountTV = testView.findViewById(R.id.txtTestAmount);
                    testAmountTV.setText(currencySymbol + testAmount);
                    testAmountTV.setTypeface(AppUtils.getTypeface(context));
                    TextView testQuantityTV = testView.findViewById(R.id.txtTestQuantity);
                    testQuantityTV.setText(String.valueOf(testQuantity));
                    testQuantityTV.setTypeface(AppUtils.getTypeface(context));
                    testListLayout.addView(testView);
                }
                // A non-zero billTotal replaces the stored total: a stored "500" with billTotal
                // 450 shows and prints 450. A zero billTotal keeps the stored string, and a
                // missing one throws and leaves txtTotalSum unset.
                if (jsonResponsePrintobj.getInt("billTotal") != 0) {
                    totalAmount = String.valueOf(jsonResponsePrintobj.getInt("billTotal"));
                }
                if (totalAmount == null){
                    txtTotalSum.setText(currencySymbol + "  0.00");
                }else {
                    txtTotalSum.setText(currencySymbol + totalAmount);
                    txtTotalSum.setText(currencySymbol + totalAmount);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (bluetoothAvailable == 1) {
            printButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a shared connection it prints at once, switching to the shared service
                    // only if this screen also saw a connection. Otherwise it prints when
                    // printerConnected is 1, or opens ShowDevicesActivity; that activity's result
                    // sets printerConnected, so the next tap prints.
                    if (AppUtils.isPrinterConnected) {
                        if (printerConnected == 1) mPrint = AppUtils.printerService;
                        printReceipt();
                    } else {
                        if (AppUtils.isPrinterConnected) return;
                        if (printerConnected == 1) {
                            mPrint = AppUtils.printerService;
                            printReceipt();
                        } else {
                            Intent serverIntent = new Intent(getActivity(), ShowDevicesActivity.class);
                            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
                        }
                    }
                }
            });
        }

        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP returns to a registration activity already in the task
                // and finishes the activities above it, ending this billing screen.
                Intent intent = new Intent(getActivity(), Registation_new_flow.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });

        // Hides the host activity's secondary toolbar and patient name while this fragment is
        // shown; the host layout must contain both views.
        LinearLayout layoutSubHeader = (LinearLayout) getActivity().findViewById(R.id.layoutSecondaryToolbar);
        TextView txtSubHeaderPatName = (TextView) getActivity().findViewById(R.id.txtPatientName);
        layoutSubHeader.setVisibility(View.GONE);
        txtSubHeaderPatName.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Handles the two menu entries and returns false in every case. If Bluetooth is unavailable,
     * change_device falls through into change_printer, and both fall out of the switch to the
     * toast at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return false;
            case R.id.change_device:
                if (bluetoothAvailable == 1) {
                    // Stops the current connection before the device picker opens;
                    // printerConnected keeps its value.
                    if (mPrint !=null){
                        mPrint.stop();
                    }
                    Intent chngDevice = new Intent(getActivity(), ShowDevicesActivity.class);
                    startActivityForResult(chngDevice, REQUEST_CONNECT_DEVICE);
                    return false;
                }
            case R.id.change_printer:
                if (bluetoothAvailable == 1) {
                    // Dialog with three size choices. Each writes pageSize 2, 3 or 5 to lab
                    // preferences with apply and closes the dialog; printReceipt reads the value
                    // on the next print.
                    final Dialog selectPrinterSize = new Dialog(getActivity());
                    selectPrinterSize.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    selectPrinterSize.setContentView(R.layout.select_printer_size_layout);
                    LinearLayout twoInchlayout = selectPrinterSize.findViewById(R.id.twoInchlayout);
                    LinearLayout threeInchlayout = selectPrinterSize.findViewById(R.id.threeInchlayout);
                    LinearLayout fiveInchlayout = selectPrinterSize.findViewById(R.id.fiveInchlayout);
                    twoInchlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("pageSize",2);
                            editor.apply();
                            selectPrinterSize.dismiss();
                        }
                    });

                    threeInchlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("pageSize",3);
                            editor.apply();
                            selectPrinterSize.dismiss();
                        }
                    });
                    fiveInchlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("pageSize",5);
                            editor.apply();
                            selectPrinterSize.dismiss();
                        }
                    });
                    selectPrinterSize.show();
                    return false;
                }
        }
        Toast.makeText(getActivity(), "Bluetooth is not available", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Rows sent to the printer: realheight plus 20 blank rows. With the 60-pixel barcode this
     * gives 80; with no barcode drawn it gives 20.
     */
    public int getPrintHeight() {
        int printheight = (int) realheight + 20;
        return printheight;
    }

    //byte builder
    public byte[] buildRasterBytes() {

        // Crops to the printed height, which must stay within mBitmap's 3840 rows or createBitmap
        // throws.
        Bitmap bm = Bitmap.createBitmap(mBitmap, 0, 0, realwidth, getPrintHeight());

        byte[] bt = new byte[((realwidth / 8) * getPrintHeight()) + 4 + 4];
        int b = 0;
        int allpixel = 0;
        int prefixinx = 0;
        bt[prefixinx++] = 0x1D;
        bt[prefixinx++] = 0x76;
        bt[prefixinx++] = 0x30;
        bt[prefixinx++] = 0x0;
        // The fifth and sixth header bytes hold the bytes per row (384 / 8 = 48, then 0), and the
        // seventh and eighth hold the height, low byte first; height 80 gives 80 and 0.
        bt[prefixinx++] = (byte) (realwidth / 8);
        bt[prefixinx++] = 0x0;
        bt[prefixinx++] = (byte) (getPrintHeight() % 256);
        bt[prefixinx++] = (byte) (getPrintHeight() / 256);
        for (int i = 0; i < getPrintHeight(); i++) {
            for (int k = 0; k < realwidth / 8; k++) {
                int x0 = 0;
                int x1 = 0;
                int x2 = 0;
                int x3 = 0;
                int x4 = 0;
                int x5 = 0;
                int x6 = 0;
                int x7 = 0;

                // Any pixel that is not exactly white counts as black, so anti-aliased grey edges
                // also print as dots.
                x0 = bm.getPixel(0 + k * 8, i) == Color.WHITE ? 0 : 1;
                x1 = bm.getPixel(1 + k * 8, i) == Color.WHITE ? 0 : 1;
                x2 = bm.getPixel(2 + k * 8, i) == Color.WHITE ? 0 : 1;
                x3 = bm.getPixel(3 + k * 8, i) == Color.WHITE ? 0 : 1;
                x4 = bm.getPixel(4 + k * 8, i) == Color.WHITE ? 0 : 1;
                x5 = bm.getPixel(5 + k * 8, i) == Color.WHITE ? 0 : 1;
                x6 = bm.getPixel(6 + k * 8, i) == Color.WHITE ? 0 : 1;
                x7 = bm.getPixel(7 + k * 8, i) == Color.WHITE ? 0 : 1;

                // Packs eight pixels left to right into one byte. Example: only x0 and x7 black
                // gives 128 + 1 = 129, stored as the signed byte -127.
                allpixel = x0 * 128 + x1 * 64 + x2 * 32 + x3 * 16 + x4 * 8 + x5
                        * 4 + x6 * 2 + x7;
                rowBuffer[k] = (byte) allpixel;
            }
            for (int x = 0; x < realwidth / 8; x++) {
                // b keeps counting across rows, so row i lands at offset 8 + 48 * i, right after
                // the header.
                bt[8 + b++] = rowBuffer[x];
            }
        }

        return bt;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CONNECT_DEVICE comes from the device picker; -1 equals Activity.RESULT_OK and
        // marks the printer connected so the next print tap prints. enable_bluetooth only shows a
        // toast on success.
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == -1){
                    printerConnected =1 ;
                }
                break;
            case enable_bluetooth:
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(context, "Bluetooth open successful", Toast.LENGTH_LONG)
                            .show();
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The items this menu defines are handled in onOptionsItemSelected; the menu appears
        // because onCreateView calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_print_receipt, menu);
    }
}
