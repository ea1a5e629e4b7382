/*
 * Shows one bill from a list as an on-screen receipt and prints it on a Bluetooth receipt printer.
 * onCreateView chooses the printer connection, reads lab details from shared preferences, fills
 * the receipt views from bills[billIndex] and draws the bill ID as a Code 128 barcode into
 * barcodeBitmap. printReceipt then draws that barcode on a page bitmap and sends it as a raster
 * image through buildRasterBytes. After that it streams each text section through a PageFormatter,
 * one buffer per block. The paper size is kept in the pageSize preference that
 * showPrinterSizeDialog writes, and connection state comes in through handler and
 * onActivityResult.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.bluetooth.printer.BluetoothPrinter;
import app.ui.PageFormatter;
import app.ui.BillItem;
import app.ui.BillTest;
import app.util.AppUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.cyvitia.R;
import com.cyvitia.ShowDevicesActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class BillingReceiptFragment extends Fragment {

    public View rootView;
    public ArrayList<BillItem> bills;
    public Context context;
    public LinearLayout testListLayout;
    public Button printButton, closeButton;
    public TextView billIdText, dateText, totalSumText;
    public TextView patientIdText, pendingText, patientNameText;
    public TextView paidText, totalDueText;
    /**
     * Loaded once in onCreateView from the registration preferences; each defaults to an empty
     * string.
     */
    public String labName, labAddress;
    public String labContact, currencySymbol;

    /**
     * Either a new connection owned by this fragment or the shared AppUtils.printerService; the
     * print button, onActivityResult and the menu can reassign it.
     */
    public BluetoothPrinter printer = null;
    /**
     * Set to 1 when handler sees connect state 3 or the device picker returns OK; the print button
     * then prints instead of opening the picker.
     */
    public int printerConnected = 0;
    /**
     * Paper size code 2, 3 or 5, as stored by showPrinterSizeDialog; reloaded from preferences on
     * every print.
     */
    public int pageSize = 2;
    public SharedPreferences prefs;
    /**
     * Set in onCreateView from the bill ID; it stays null if barcode generation fails, and the
     * receipt then prints without a barcode.
     */
    public Bitmap barcodeBitmap = null;

    /**
     * Index into bills of the bill that is shown and printed.
     */
    public int billIndex;
    public LinearLayout mainLayout;

    /**
     * Sends one receipt to this.printer in this order: barcode image, lab header, patient details,
     * test lines, totals, payment mode and a footer. Each text block follows the same cycle:
     * format it into the formatter's printBuffer, send a mode command, send the buffer encoded as
     * GBK, then clear the buffer so the next block starts empty.
     */
    public void printReceipt() {

        if (bills == null)
            return;

        // Read again on each call, so a size picked in the dialog after the view was created
        // applies to this print.
        prefs = getActivity().getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, 0);

        pageSize = prefs.getInt("pageSize", 2);

        // Names shorter than this many characters share one split line with their amount. Size 5,
        // or any unknown size, keeps 0; those sizes print every name on a single split line.
        int mAmountDefault = 0;
        if (pageSize == 2) {
            mAmountDefault = 15;
        } else if (pageSize == 3) {
            mAmountDefault = 40;
        } else if (pageSize == 5) {
            mAmountDefault = 0;
        }

        // ESC ! n print mode commands
        byte[] mSetNormal = new byte[]{0x1b, 0x21, 0x00};
        byte[] mSetBold = new byte[]{0x1b, 0x21, 0x00};
        mSetBold[2] |= 16;
        byte[] mSetFontB = new byte[]{0x1b, 0x21, 0x00};
        mSetFontB[2] |= 8;
        byte[] mSetDouble = new byte[]{0x1b, 0x21, 0x00};
        mSetDouble[2] |= 16;
        byte[] mSetFontDouble = new byte[]{0x1b, 0x21, 0x00};
        mSetFontDouble[2] |= 24;
        // Bit 5 (value 32) of the ESC ! mode byte selects double-width characters; this command is
        // sent before the lab name.
        byte[] mSetWide = new byte[]{0x1b, 0x21, 0x00};
        mSetWide[2] |= 32;

        // Inside this method the local name printer means the text formatter, while this.printer
        // is the Bluetooth connection that receives the bytes.
        PageFormatter printer = new PageFormatter(
                getActivity().getApplicationContext());
        String dashLine = printer.buildDashLine();
        try {

            // The page is 384 pixels wide with room for 3840 rows; pageWidth and lineBuffer must
            // match it, because buildRasterBytes packs 384 / 8 = 48 bytes per row into lineBuffer.
            pageBitmap = Bitmap.createBitmap(384, 3840, Bitmap.Config.ARGB_4444);
            canvas = new Canvas(pageBitmap);
            canvas.drawColor(Color.WHITE);
            pageWidth = 384;
            lineBuffer = new byte[48];
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);


            // The barcode is 400 pixels wide, so its last 16 columns fall outside the 384-pixel
            // page. A null barcodeBitmap throws inside this try and is caught, leaving
            // contentHeight unchanged.
            Bitmap bitMap = barcodeBitmap;
            try {
                canvas.drawBitmap(bitMap, 0, 0, null);
                // contentHeight is a field and only grows here, so a repeat print keeps the
                // largest height seen, which is 60 for the barcode.
                if (contentHeight < 0 + bitMap.getHeight())
                    contentHeight = 0 + bitMap.getHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A failure while building or sending the image goes to the outer catch, and the text
            // part of the receipt still prints.
            byte[] rasterBytes = this.buildRasterBytes();
            this.printer.write(rasterBytes);

        } catch (Exception e) {

            e.printStackTrace();
        }


        printer.addWrappedBreak(labName, false);
        // Sent before the name so the lab name prints double-width; the mSetNormal sent with the
        // following blocks switches back.
        this.printer.write(mSetWide);
        this.printer.sendMessage(printer.printBuffer, "GBK");

        printer.printBuffer = "";
        // An address stored as "-" counts as none and is skipped.
        if (labAddress != null && !labAddress.equals("-")) {
            printer.addWrapped(labAddress, false);
            this.printer.write(mSetNormal);
            this.printer.sendMessage(printer.printBuffer, "GBK");

            printer.printBuffer = "";
        }

        // A contact that is empty or a lone "," is skipped.
        if (labContact != null && !labContact.equals("") && !labContact.equals(",")) {

            printer.addWrapped(labContact, false);
            this.printer.write(mSetNormal);
            this.printer.sendMessage(printer.printBuffer, "GBK");

            printer.printBuffer = "";

        }
        this.printer.write(mSetNormal);

        this.printer.sendMessage(dashLine, "GBK");

        // Only the first letter of gender is printed.
        String bgroup = (bills.get(billIndex).sex == null || bills.get(billIndex).sex.isEmpty()) ? "" : bills.get(billIndex).sex.substring(0, 1);
        // For example, a name with sex "Female" and age 34 prints as "<name> (F/34)".
        printer.appendText(bills.get(billIndex).fullName + " ("
                + bgroup + "/"
                + bills.get(billIndex).age
                + ")");

        this.printer.write(mSetNormal);
        this.printer.sendMessage(printer.printBuffer, "GBK");

        printer.printBuffer = "";
        printer.appendText("Referral : " + bills.get(billIndex).referral);
        this.printer.write(mSetNormal);
        this.printer.sendMessage(printer.printBuffer, "GBK");

        printer.printBuffer = "";
        printer.appendText("Bill ID: " + bills.get(billIndex).billId);
        this.printer.write(mSetNormal);
        this.printer.sendMessage(printer.printBuffer, "GBK");

        printer.printBuffer = "";
        printer.appendText(bills.get(billIndex).note);
        this.printer.write(mSetNormal);
        this.printer.sendMessage(printer.printBuffer, "GBK");


        printer.printBuffer = "";

        this.printer.sendMessage(dashLine, "GBK");
        // The 3-inch layout has room for the full column header; the other sizes use the short
        // form.
        String amt = "Amt";
        if (pageSize == 3)
            amt = "Amount";
        printer.addSplitLine("Test", amt);
        this.printer.write(mSetNormal);
        this.printer.sendMessage(printer.printBuffer, "GBK");

        printer.printBuffer = "";

        try {

            // testItems holds the tests taken from the bill in onCreateView; for a fragment built
            // without a bill it is empty and no test lines print.
            for (int i = 0; i < testItems.size(); i++) {
                // Each line shows the net price; for example, testAmount 500 with discount 50
                // prints 450.
                int price = testItems.get(i).testAmount - testItems.get(i).discount;
                // With pageSize 2 (limit 15), a 3-character name goes on one split line, while a
                // 19-character name uses addTwoColumns; with pageSize 3 the limit is 40 and longer
                // names use addSpacedColumns.
                if (testItems.get(i).testName.length() < mAmountDefault || (pageSize != 2 && pageSize != 3))
                    printer.addSplitLine(testItems.get(i).testName, "" + price);
                else {
                    // Long names use a layout chosen by paper width.
                    if (pageSize == 2)
                        printer.addTwoColumns(testItems.get(i).testName, "" + price);
                    else if (pageSize == 3)
                        printer.addSpacedColumns(testItems.get(i).testName, "" + price);

                }
                this.printer.write(mSetNormal);
                this.printer.sendMessage(printer.printBuffer, "GBK");

                printer.printBuffer = "";

            }

        } catch (Exception e) {
            // An exception here stops the remaining test lines, but the totals and footer still
            // print.
            e.printStackTrace();
        }

        this.printer.sendMessage(dashLine, "GBK");
        // totalAmount prints exactly as stored, with no currency symbol or decimals added.
        printer.addWrappedLine("Payable Amount : " + bills.get(billIndex).totalAmount, false);
        this.printer.write(mSetNormal);
        this.printer.sendMessage(printer.printBuffer, "GBK");

        printer.printBuffer = "";

        printer.addWrappedLine("Total Paid : " + bills.get(billIndex).paidAmount, false);
        this.printer.write(mSetNormal);
        this.printer.sendMessage(printer.printBuffer, "GBK");

        printer.printBuffer = "";

        // Both amounts must be whole-number strings: "1200" and "1000" give 200, while "1200.50"
        // throws NumberFormatException, which is not caught here and ends the receipt at this
        // point.
        int due = Integer.parseInt(bills.get(billIndex).totalAmount)
                - Integer.parseInt(bills.get(billIndex).paidAmount);
        printer.addWrappedLine("Amount Due : " + String.valueOf(due), false);
        this.printer.write(mSetNormal);
        this.printer.sendMessage(printer.printBuffer, "GBK");

        printer.printBuffer = "";

        this.printer.sendMessage(dashLine, "GBK");
        printer.appendText("Payment mode : " + bills.get(billIndex).paymentType);
        this.printer.write(mSetNormal);
        this.printer.sendMessage(printer.printBuffer, "GBK");

        printer.printBuffer = "";

        this.printer.sendMessage(dashLine, "GBK");

        // The trailing newlines add blank lines after the thank-you text.
        printer.addWrapped("Thank You.\n  Visit Again!\n\n\n\n  \n", true);
        this.printer.write(mSetNormal);
        this.printer.sendMessage(printer.printBuffer, "GBK");
    }

    // Receives connection state messages from the printer service
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        case 0:
                        case 1:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
                                    "\ufffd\u0234\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 2:
                            Log.d("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
                                    "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.....");
                            break;
                        case 3:
                            // State 3 is the only case here that changes fragment state: it sets
                            // printerConnected, so the print button then prints directly.
                            Toast.makeText(getActivity().getApplicationContext(),
                                    "Connect successful",
                                    Toast.LENGTH_SHORT).show();
                            printerConnected = 1;
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Unable to connect device",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * When set, it receives every message of the Handlers created in the constructors.
     */
    public Handler.Callback handlerCallback = null;


    /**
     * Request code for ShowDevicesActivity, used by the print button, the Bluetooth button and the
     * change-device menu item.
     */
    public static final int REQUEST_CONNECT_PRINTER_FOR_BUTTON = 1;
    public static final int REQUEST_ENABLE_BLUETOOTH = 2;

    /**
     * Replaced by the selected bill's tests in onCreateView; printReceipt loops over it.
     */
    public ArrayList<BillTest> testItems = new ArrayList<BillTest>();

    /**
     * 1 when the fragment was built with a bill list and an index; it decides whether the receipt
     * views are filled.
     */
    public int hasBill = 0;
    /**
     * Cleared when Bluetooth is unavailable; the print, size and Bluetooth buttons then only show
     * a toast.
     */
    public int bluetoothReady = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_print_billing_history,
                container, false);

        context = getActivity();

        // Reuses the app-wide connection when AppUtils reports one; otherwise it creates a printer
        // wired to this fragment's handler, so its connection states arrive there.
        if (!AppUtils.isPrinterConnected)
            printer = new BluetoothPrinter(this.handler);
        else
            printer = AppUtils.printerService;

        if (!printer.isAvailable()) {
            Toast.makeText(getActivity(),
                    "Bluetooth is not available",
                    Toast.LENGTH_LONG).show();
            bluetoothReady = 0;
        }

        prefs = getActivity().getApplicationContext()
                .getSharedPreferences(AppUtils.PREFS_NAME, 0);

        labName = prefs.getString("labNameReg", "");
        labAddress = prefs
                .getString("labAddressReg", "");
        labContact = prefs
                .getString("labContactReg", "");
        currencySymbol = prefs.getString(
                "currency", "\u20b9");

        prefs.getString("MacAdd",
                "");

        totalSumText = (TextView) this.rootView.findViewById(R.id.txttotalsum);
        dateText = (TextView) this.rootView.findViewById(R.id.txtdate);
        patientIdText = (TextView) this.rootView.findViewById(R.id.txtpatientid);
        billIdText = (TextView) this.rootView.findViewById(R.id.txtbillId);
        patientNameText = (TextView) this.rootView.findViewById(R.id.txtpatientname);
        paidText = (TextView) this.rootView.findViewById(R.id.txtPaidamnt);
        pendingText = (TextView) this.rootView.findViewById(R.id.txtpendingamnt);
        totalDueText = (TextView) this.rootView.findViewById(R.id.txtTotalDue);
        printButton = (Button) this.rootView.findViewById(R.id.btnprint);
        closeButton = (Button) this.rootView.findViewById(R.id.btncls);


        //patient components
        testListLayout = (LinearLayout) this.rootView
                .findViewById(R.id.infaltetestlist);
        mainLayout = (LinearLayout) this.rootView
                .findViewById(R.id.layoutMain);


        // Three paths. With an app-wide connection the receipt prints at once. Without one, the
        // first press opens the device picker, and printing waits for a later press after
        // onActivityResult. Once printerConnected is set, the shared service is used and the
        // receipt prints.
        printButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (bluetoothReady == 1) {
                    if (AppUtils.isPrinterConnected) {
                        if (printerConnected == 1)
                            printer = AppUtils.printerService;


                        printReceipt();

                    } else if (!AppUtils.isPrinterConnected) {
                        if (printerConnected != 1) {
                            Intent intent = new Intent(getActivity(),
                                    ShowDevicesActivity.class);
                            startActivityForResult(intent, REQUEST_CONNECT_PRINTER_FOR_BUTTON);
                        } else {


                            printer = AppUtils.printerService;
                            printReceipt();


                        }
                    }
                } else {
                    Toast.makeText(getActivity(),
                            "Bluetooth is not available",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Closes the whole hosting activity, not just this fragment.
                getActivity().finish();

            }
        });


        // Only a fragment built with a bill fills the views and generates the barcode; the default
        // constructor leaves the layout as inflated.
        if (hasBill == 1) {
            mainLayout.setVisibility(View.VISIBLE);

            billIdText.setText("Bill Id : "
                    + String.valueOf(bills.get(billIndex).billId));
            patientNameText.setText(bills.get(billIndex).fullName);

            paidText.setText("Paid :  " + currencySymbol
                    + bills.get(billIndex).paidAmount);
            // Totals show ".00" appended; for example, totalAmount "1200" shows as the currency
            // symbol followed by 1200.00.
            totalSumText.setText(currencySymbol
                    + bills.get(billIndex).totalAmount + ".00");
            patientIdText.setText("Patient Id : "
                    + String.valueOf(bills.get(billIndex).userId));


            // The same whole-number rule as in printReceipt applies: a non-integer amount throws
            // NumberFormatException out of onCreateView.
            int pending = Integer.parseInt(bills.get(billIndex).totalAmount)
                    - Integer.parseInt(bills.get(billIndex).paidAmount);

            pendingText.setText("Pending :  " + currencySymbol
                    + String.valueOf(pending));
            totalDueText.setText(currencySymbol + String.valueOf(pending)
                    + ".00");

            String tempDate = bills.get(billIndex).date;

            dateText.setText(tempDate);

            // printReceipt prints from testItems, so the printed lines match the rows added below.
            testItems = bills.get(billIndex).tests;

            // Adds one inflated row per test, each with name, net amount and quantity in the
            // loaded typeface.
            for (int i = 0; i < testItems.size(); i++) {
                LayoutInflater inflater1 = getActivity().getLayoutInflater();
                View newView = inflater1.inflate(
                        R.layout.load_receipt_registration, null);

                TextView testName = (TextView) newView
                        .findViewById(R.id.txtTestList);
                testName.setText(testItems.get(i).testName);
                testName.setTypeface(AppUtils
                        .loadTypeface(getActivity().getApplicationContext()));

                TextView testAmount = (TextView) newView
                        .findViewById(R.id.txtTestAmount);
                int amount = testItems.get(i).testAmount - testItems.get(i).discount;
                testAmount.setText(currencySymbol
                        + String.valueOf(amount));
                testAmount.setTypeface(AppUtils
                        .loadTypeface(getActivity().getApplicationContext()));

                TextView testQuantity = (TextView) newView
                        .findViewById(R.id.txtTestQuantity);
                testQuantity.setText(testItems.get(i).testQuantity);
                testQuantity.setTypeface(AppUtils
                        .loadTypeface(getActivity().getApplicationContext()));

                testListLayout.addView(newView);

            }

            Bitmap bitMap = null;

            try {

                String billId = String.valueOf(bills.get(billIndex).billId);

                MultiFormatWriter writer = new MultiFormatWriter();
                BitMatrix bitMatrix = null;
                // Uri.encode percent-escapes characters other than letters, digits, unreserved
                // marks and those in its second argument; a numeric ID such as 1045 passes through
                // unchanged.
                String data = Uri.encode(billId, "utf-8");

                try {
                    // On WriterException bitMatrix stays null, the pixel loop below throws, the
                    // outer catch swallows it, and barcodeBitmap stays null.
                    bitMatrix = writer.encode(data, BarcodeFormat.CODE_128, 400, 60);
                } catch (WriterException e) {
                    e.printStackTrace();
                }

                // The bitmap and the matrix must both be 400 by 60 for the loop's indices to stay
                // in range.
                bitMap = Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888);

                // Copies the matrix as pure black or white pixels, which buildRasterBytes later
                // reads as dots or blanks.
                for (int i = 0; i < 400; i++) {
                    for (int j = 0; j < 60; j++) {
                        bitMap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                    }
                }

                if (bitMap != null)
                    barcodeBitmap = bitMap;
                else
                    Toast.makeText(getActivity().getApplicationContext(), "Error while generating Barcode", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // These buttons are looked up in the hosting activity's layout, not in rootView, so the
        // activity must provide btnReceiptSize and btnBluetooth or this throws
        // NullPointerException.
        View view = getActivity().findViewById(R.id.btnReceiptSize);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bluetoothReady == 1) {
                    showPrinterSizeDialog();
                } else {
                    Toast.makeText(getActivity(),
                            "Bluetooth is not available",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        View btBluetooth = getActivity().findViewById(R.id.btnBluetooth);
        btBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bluetoothReady == 1) {
                    if (printer != null) {
                        // Stops the current connection before another device is chosen;
                        // printerConnected is set again only when the picker returns OK.
                        printer.stop();
                    }

                    Intent intent = new Intent(getActivity(),
                            ShowDevicesActivity.class);
                    startActivityForResult(intent, REQUEST_CONNECT_PRINTER_FOR_BUTTON);
                } else {
                    Toast.makeText(getActivity(),
                            "Bluetooth is not available",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    /**
     * Leaves bills null and hasBill 0, so printReceipt returns at once and no bill is shown.
     */
    @SuppressLint("ValidFragment")
    public BillingReceiptFragment() {

        new Handler() {
            public void handleMessage(Message msg) {
                if (handlerCallback != null)
                    handlerCallback.handleMessage(msg);
            }
        };
        hasBill = 0;
    }

    /**
     * The list must be an ArrayList or the cast throws ClassCastException; position selects the
     * bill to show and print.
     */
    @SuppressLint("ValidFragment")
    public BillingReceiptFragment(List<BillItem> bills, int position) {
        this.bills = (ArrayList<BillItem>) bills;
        new Handler() {
            public void handleMessage(Message msg) {
                if (handlerCallback != null)
                    handlerCallback.handleMessage(msg);
            }
        };
        billIndex = position;
        hasBill = 1;
    }

    /**
     * Drawing state for the raster image; printReceipt sets it up before it calls
     * buildRasterBytes.
     */
    public Bitmap pageBitmap;
    public int pageWidth;
    /**
     * Bottom edge, in pixels, of the tallest content drawn on pageBitmap.
     */
    public float contentHeight = 0;
    public Paint paint = null;
    public Canvas canvas       = null;
    /**
     * One packed row of pixels; it must hold at least pageWidth / 8 bytes.
     */
    public byte[] lineBuffer = null;


    /**
     * Adds 20 blank rows below the content, so a 60-pixel barcode gives 80 rows; the result must
     * not exceed the 3840 rows of pageBitmap.
     */
    public int getPageHeight() {
        return 20 + (int)contentHeight;
    }

    /**
     * Turns the top of pageBitmap into one ESC/POS GS v 0 raster command: an 8-byte header, then
     * one row of width / 8 bytes for each of the height rows, one bit per pixel. It needs
     * pageBitmap, pageWidth and lineBuffer already set, as printReceipt does. Columns beyond a
     * multiple of 8 are dropped.
     */
    public byte[] buildRasterBytes() {

        Bitmap bitmap = Bitmap.createBitmap(
                pageBitmap,
                0,
                0,
                pageWidth,
                getPageHeight());

        final int width = pageWidth;
        final int      width8  =        width / 8    ;
        final int height        = getPageHeight();

        // For width 384 and height 80: 48 bytes per row, so 8 + 48 * 80 = 3848 bytes.
        final int stuffSize = 8 + ( width8 * height);

        byte[] stuff = new byte[ stuffSize ];

        int i = 0;
        int x = 0;
        int y = 0;

        // to rasterbytes (GS v 0 header)
        stuff[i++] = 0x1d;
        stuff[i++] = 0x76;
        stuff[i++] = 0x30;
        stuff[i++] = 0x00;

        // Bytes per row go in xL with xH fixed at 0, which limits rows to 255 bytes; 48 fits.
        stuff[i++] = (byte)(width / 8 );
        stuff[i++] = 0x00;
        // Height is stored low byte first: 80 rows give 80 and 0, and 300 rows give 44 and 1.
        stuff[i++] = (byte)( height % 256 );
        stuff[i++] = (byte)( height / 256 );

        for (y = 0; y < height; y++)
        {
            for (x = 0; x < (width8); x++)
            {
                // pack 8 pixels into one byte, any non-white pixel is printed
                int colorBits = 0;
                // The leftmost pixel goes in bit 7, so black, six whites, then black gives 128 + 1
                // = 129. Only exact white counts as blank, so any tinted or anti-aliased pixel
                // prints as a dot.
                colorBits = ((bitmap.getPixel((x * 8) + 0, y) == Color.WHITE) ? 0:1)*128
                        +   ((bitmap.getPixel((x * 8) + 1, y) == Color.WHITE) ? 0:1)*64
                        +   ((bitmap.getPixel((x * 8) + 2, y) == Color.WHITE) ? 0:1)*32
                        +   ((bitmap.getPixel((x * 8) + 3, y) == Color.WHITE) ? 0:1)*16
                        +   ((bitmap.getPixel((x * 8) + 4, y) == Color.WHITE) ? 0:1)*8
                        +   ((bitmap.getPixel((x * 8) + 5, y) == Color.WHITE) ? 0:1)*4
                        +   ((bitmap.getPixel((x * 8) + 6, y) == Color.WHITE) ? 0:1)*2
                        +   ((bitmap.getPixel((x * 8) + 7, y) == Color.WHITE) ? 0:1)
                ;
                lineBuffer[x] = (byte) ( colorBits );
            }
            for (x = 0; x < (width8); x++) {
                stuff[i++] = lineBuffer[x];
            }
        }

        return stuff;
    }


    /**
     * Handles the device picker result: on OK, the shared AppUtils.printerService becomes this
     * fragment's printer and printerConnected is set. Printing starts only on the next press of
     * the print button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CONNECT_PRINTER_FOR_BUTTON:
                if (resultCode == Activity.RESULT_OK) {
                    printerConnected = 1;
                    printer = AppUtils.printerService;
                }
                break;
            case REQUEST_ENABLE_BLUETOOTH:
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(getActivity(),
                            "Bluetooth open successful", Toast.LENGTH_LONG).show();

                }
                break;
            default:
                break;
        }
    }

    /**
     * Each option stores its size code in the pageSize preference and closes the dialog; the next
     * printReceipt picks it up. It uses prefs, so it must run after onCreateView has set it.
     */
    public void showPrinterSizeDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_printer_size_layout);
        LinearLayout layout2 = (LinearLayout) dialog.findViewById(R.id.twoInchlayout);
        LinearLayout layout3 = (LinearLayout) dialog.findViewById(R.id.threeInchlayout);
        LinearLayout layout5 = (LinearLayout) dialog.findViewById(R.id.fiveInchlayout);


        layout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prefs.edit().putInt("pageSize", 2).apply();

                dialog.dismiss();
            }
        });


        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putInt("pageSize", 3).apply();

                dialog.dismiss();

            }
        });


        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putInt("pageSize", 5).apply();

                dialog.dismiss();

            }
        });

        dialog.show();
    }


    /**
     * Always returns false, which leaves the event open to other handlers; the device item stops
     * the current printer before it opens the picker.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent serverIntent = null;
        switch (item.getItemId()) {


            case R.id.change_printer:

                showPrinterSizeDialog();

                break;


            case R.id.change_device:
                if (printer != null) {
                    printer.stop();
                }
                serverIntent = new Intent(getActivity(),
                        ShowDevicesActivity.class);
                startActivityForResult(serverIntent, REQUEST_CONNECT_PRINTER_FOR_BUTTON);
                break;

        }

        return false;


    }

}
