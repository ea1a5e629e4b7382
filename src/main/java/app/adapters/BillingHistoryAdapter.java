/*
 * Shows bills in a RecyclerView and prints a chosen bill as a receipt on a Bluetooth printer.
 * onBindViewHolder fills each card, gives the card, preview and print buttons listener objects
 * holding this adapter and the position, and reloads lab details and currency from shared
 * preferences into fields that printBill reads later. printBill may first draw barcodeBitmap, made
 * by generateBarcode, onto a 384-pixel canvas and send it through toRasterBytes, then streams text
 * lines built in a PageFormatter. Each view holder constructor sets the printer field, whose
 * connection status arrives at handler; updateList brings billList in line with a new list.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.cyvitia.R;

import app.billing.BillHistoryFragment;
import app.bluetooth.printer.BluetoothPrinter;
import app.ui.BillItem;
import app.ui.BillTest;
import app.ui.PageFormatter;
import app.util.AppUtils;


import java.util.ArrayList;
import java.util.List;

public class BillingHistoryAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<BillItem> billList;
    /**
     * printMode stays 0 unless the callback constructor sets it to 1; pageSize is reloaded from
     * preferences at the start of each printBill, with 2 as the default.
     */
    public int printMode = 0, pageSize = 2;
    public BillHistoryFragment.OnBillSelectedListener callback;
    public BluetoothPrinter printer = null;
    public String currency;
    public boolean isTablet;
    public SharedPreferences prefs;
    /**
     * Set to 1 by handler when message 1 arrives with arg1 3; nothing in this class sets it back.
     */
    public int connectionState = 0;
    /**
     * Filled from preferences on every bind, so printBill prints whatever the last bound card
     * loaded; they are null until the first bind.
     */
    public String labName, labAddress, labContact;

    /**
     * Raster state for the barcode header: printBill creates a fresh 384x3840 bitmap each time,
     * and toRasterBytes reads rows back from it.
     */
    public Canvas canvas = null; //render
    public Paint paint = null;
    public Bitmap bitmap = null;
    /**
     * Bottom edge of drawn content in pixels; it only grows and is never reset, so after one
     * 60-pixel barcode it stays at least 60 for later prints.
     */
    public float contentHeight = 0;
    public byte[] rowBuffer = null; // one packed row of the raster image
    public int printWidth;
    /**
     * Set only by generateBarcode, so a barcode appears on a receipt only if generateBarcode ran
     * before printBill.
     */
    public Bitmap barcodeBitmap = null;

    /**
     * Read from the printerPatternBarcode preference; 0, the default, sends the barcode raster
     * before the text, and any other value skips it.
     */
    public int patternBarcode;

    /**
     * Tests of the bill being printed; printBill replaces this list on each call.
     */
    public ArrayList<BillTest> items = new ArrayList<>();

    /**
     * Makes the tablet auto-selection in onCreateViewHolder happen at most once per adapter.
     */
    private boolean firstBillReported = false;


    /**
     * Leaves printMode at 0 and callback null, so the tablet auto-selection in onCreateViewHolder
     * never runs for this adapter.
     */
    public BillingHistoryAdapter(List<BillItem> billList, Context context, String currency) {
        this.context = context;
        this.billList = billList;
        this.currency = currency;
        Resources res = context.getResources();
        isTablet = res.getBoolean(R.bool.isTablet);
        boolean isPortrait = res.getBoolean(R.bool.isPortrait);
    }

    /**
     * Sets printMode to 1, which enables the first-bill callback in onCreateViewHolder on tablets.
     */
    public BillingHistoryAdapter(List<BillItem> billList, Context context, String currency, BillHistoryFragment.OnBillSelectedListener callback) {
        this.context = context;
        this.billList = billList;
        this.currency = currency;
        this.callback = callback;
        Resources res = context.getResources();
        isTablet = res.getBoolean(R.bool.isTablet);
        boolean isPortrait = res.getBoolean(R.bool.isPortrait);
        printMode = 1;
    }


    /**
     * Creating the holder also picks the printer (see BillingViewHolder), so printer setup runs
     * once per created holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_billing_history, viewGroup, false);
        BillingViewHolder billingViewHolder = new BillingViewHolder(itemView);

        // on tablets, show the first bill right away
        if (isTablet) {
            // This runs each time a holder is created, but the first bill is reported only once.
            if (printMode == 1 && !firstBillReported) {
                // With an empty list the flag stays false, so a holder created after bills arrive
                // can still report bill 0.
                if (this.billList.size() > 0) {
                    firstBillReported = true;
                    callback.onBillSelected(this.billList, 0);
                }
            }
        }


        return billingViewHolder;
    }

    /**
     * totalAmount and paidAmount are strings parsed as floats, so a non-numeric value throws
     * NumberFormatException while binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BillingViewHolder billingViewHolder = (BillingViewHolder) holder;
        billingViewHolder.nameText.setText(billList.get(position).fullName);
        billingViewHolder.nameText.setTypeface(AppUtils.regularTypeface(context));
        String billID = "Bill ID : " + String.valueOf(billList.get(position).billId);
        billingViewHolder.billIdText.setText(billID);
        billingViewHolder.referralText.setText(billList.get(position).referral.trim());

        billingViewHolder.ageGenderText.setText(billList.get(position).sex + "-" + billList.get(position).age);
        //calculation
        billingViewHolder.totalAmountText.setText(currency + billList.get(position).totalAmount);

        billingViewHolder.totalAmountText.setTypeface(AppUtils.mediumTypeface(context));
        Float total = Float.parseFloat(billList.get(position).totalAmount);
        Float paid = Float.parseFloat(billList.get(position).paidAmount);
        // For example total "500" and paid "400" give 100.0; any nonzero due, including a negative
        // one from overpayment, shows Pending.
        Float due = (total - paid);
        if (due == 0.0 || due == 0) {
            billingViewHolder.statusText.setText("Complete");
            billingViewHolder.statusText.setBackgroundResource(R.drawable.greencolorroundedbutton);
        } else {
            billingViewHolder.statusText.setText("Pending");
            billingViewHolder.statusText.setBackgroundResource(R.drawable.orangecolorroundedbutton);
        }
        // Shows the float form, so a due of 100 appears as the currency followed by "100.0".
        billingViewHolder.dueAmountText.setText(currency + due);
        billingViewHolder.dueAmountText.setTypeface(AppUtils.regularTypeface(context));
        billingViewHolder.slashText.setTypeface(AppUtils.boldTypeface(context));


        billingViewHolder.dateTimeText.setText(billList.get(position).dateTime);
        billingViewHolder.dateTimeText.setTypeface(AppUtils.mediumTypeface(context));
        // Each listener is given this adapter and the position fixed at bind time.
        billingViewHolder.cardView.setOnClickListener(new PrintBillingClickListener(this, position));

        billingViewHolder.previewButton.setOnClickListener(new PrintBillingItemClickListener(this, position));

        // These reloads come after the amounts above are set, so the first card bound uses the
        // constructor currency and later cards use the stored one or its default.
        prefs = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        labName = prefs.getString("labNameReg", "");
        labAddress = prefs.getString("labAddressReg", "");
        labContact = prefs.getString("labContactReg", "");
        currency = prefs.getString("currency", "\u20B9");
        String MacAdd = prefs.getString("MacAdd", "");

        billingViewHolder.printButton.setOnClickListener(new PrintButtonClickListener(this, position));


    }

    @Override
    public int getItemCount() {
        return this.billList.size();
    }

    /**
     * Needs printer set by a holder constructor and lab fields loaded by a bind; each text block
     * is put in pageFormatter.printBuffer, sent, then printBuffer is set back to empty so the next
     * block does not resend it.
     */
    public void printBill(List<BillItem> items, int position) {
        this.items = items.get(position).tests;
        prefs = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
        pageSize = prefs.getInt("pageSize", 2);

        // Names shorter than this go on one split line: 15 for page size 2, 40 for 3. Any other
        // size gives 0, and every name goes on one split line.
        final int nameSpaceCharacter = pageSize == 2 ? 15 : (pageSize == 3 ? 40 : 0);
        // Each command is three bytes; the last byte gets bit flags ORed in below, giving variants
        // of the same command.
        final byte[] gs_m2width_mode1 = new byte[]{0x1B, 0x21, 0};//Normal
        final byte[] gs_m2width_mode2 = new byte[]{0x1B, 0x21, 0};
        gs_m2width_mode2[2] |= 0x08;
        final byte[] gs_m2width_mode3 = new byte[]{0x1B, 0x21, 0};
        gs_m2width_mode3[2] |= 0x10;
        final byte[] gs_m2width_mode4 = new byte[]{0x1B, 0x21, 0};
        gs_m2width_mode4[2] |= 0x08 | 0x10;
        final byte[] gs_m2strike_mode = new byte[]{0x1B, 0x21, 0};
        gs_m2strike_mode[2] |= 0x20;
        final byte[] gs_m2width_mode = new byte[]{0x1B, 0x21, 0};
        gs_m2width_mode[2] |= 0x10;


        PageFormatter pageFormatter = new PageFormatter(context);
        String dashSeparator = pageFormatter.buildDashLine();
        patternBarcode = prefs.getInt("printerPatternBarcode", 0);

        // A 384-pixel width gives 48 bytes per row; the 3840-row bitmap is cleared to white so
        // untouched pixels pack as 0.
        if (patternBarcode == 0){
            try {
                bitmap = Bitmap.createBitmap(384,3840, Bitmap.Config.ARGB_4444);
                canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);

                float baseline = 0;
                printWidth = 384;
                rowBuffer = new byte[384 / 8];
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                // draw the barcode at the top of the raster image
                try{
                    Bitmap b = barcodeBitmap;
                    // If generateBarcode has not run, b is null, the catch below logs it,
                    // contentHeight stays as it was and a strip of at least 20 white rows is still
                    // sent.
                    canvas.drawBitmap(b, 0, baseline, null);
                    // Barcode height 60 at baseline 0 makes contentHeight 60, giving a print
                    // height of 80 rows.
                    if (contentHeight < baseline + b.getHeight()) {
                        contentHeight = baseline + b.getHeight();
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }

                // Exceptions in the raster step are only logged and text printing below still
                // runs.
                byte[] p = toRasterBytes();
                printer.write(p);


            }  catch (Exception e) {
                e.printStackTrace();

            }

        }


        // The lab name goes out after gs_m2strike_mode, while each later block is preceded by
        // gs_m2width_mode1 to return to normal mode.
        pageFormatter.addWrappedBreak(labName, false);
        printer.write(gs_m2strike_mode);

        printer.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        // An address that is null or "-" is skipped; the contact is skipped when null, empty or
        // ",".
        if (labAddress != null && !labAddress.equals("-")) {
            pageFormatter.addWrapped(labAddress, false);
            printer.write(gs_m2width_mode1);
            printer.sendMessage(pageFormatter.printBuffer, "GBK");
            pageFormatter.printBuffer = "";
        }
        if (labContact != null && !labContact.equals("") && !labContact.equals(",")) {
            pageFormatter.addWrapped(labContact, false);
            printer.write(gs_m2width_mode1);
            printer.sendMessage(pageFormatter.printBuffer, "GBK");
            pageFormatter.printBuffer = "";
        }
        printer.write(gs_m2width_mode1);
        printer.sendMessage(dashSeparator, "GBK");

        // Only the first letter of sex is printed, giving a line such as "Name (F/32)"; null or
        // empty sex leaves the gender blank.
        String gender = (items.get(position).sex == null || items.get(position).sex.isEmpty()) ? "" : items.get(position).sex.substring(0, 1);

        pageFormatter.appendText(new StringBuilder().append(items.get(position).fullName).append(" (").append(gender).append("/").append(items.get(position).age).append(")").toString());
        printer.write(gs_m2width_mode1);
        printer.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        pageFormatter.appendText(new StringBuilder().append("Referral : ").append(items.get(position).referral).toString());
        printer.write(gs_m2width_mode1);
        printer.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        pageFormatter.appendText(new StringBuilder().append("Bill ID: ").append(items.get(position).billId).toString());
        printer.write(gs_m2width_mode1);
        printer.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        pageFormatter.appendText(items.get(position).date);
        printer.write(gs_m2width_mode1);
        printer.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        printer.sendMessage(dashSeparator, "GBK");
        // Column headers: page size 3 gets "Amount", others "Amt".
        pageFormatter.addSplitLine("Test", pageSize == 3 ? "Amount" : "Amt");
        printer.write(gs_m2width_mode1);
        printer.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";
        int netPrice;
        try {
            for (int i = 0; i < this.items.size(); i++) {
                // Net price is amount minus discount, e.g. 500 and 50 print 450.
                netPrice = this.items.get(i).testAmount - this.items.get(i).discount;
                // With page size 2, a 20-character name is not under 15 and goes through
                // addTwoColumns, while a 10-character name uses addSplitLine.
                if (this.items.get(i).testName.length() < nameSpaceCharacter || (pageSize != 2 && pageSize != 3)) {
                    pageFormatter.addSplitLine(this.items.get(i).testName, String.valueOf(netPrice));
                } else {
                    if (pageSize == 2) {
                        pageFormatter.addTwoColumns(this.items.get(i).testName, String.valueOf(netPrice));
                    } else if (pageSize == 3) {
                        pageFormatter.addSpacedColumns(this.items.get(i).testName, String.valueOf(netPrice));
                    }
                }
                printer.write(gs_m2width_mode1);
                printer.sendMessage(pageFormatter.printBuffer, "GBK");
                pageFormatter.printBuffer = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        printer.sendMessage(dashSeparator, "GBK");
        pageFormatter.addWrappedSpaced("Payable Amount : " + items.get(position).totalAmount, false);
        printer.write(gs_m2width_mode1);
        printer.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        pageFormatter.addWrappedSpaced(new StringBuilder().append("Total Paid : ").append(items.get(position).paidAmount).toString(), false);
        printer.write(gs_m2width_mode1);
        printer.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        // Like the card, this parses total and paid as floats. For example, "500" minus "400"
        // prints 100.0.
        float dueAmount = Float.parseFloat(items.get(position).totalAmount) - Float.parseFloat(items.get(position).paidAmount);
        pageFormatter.addWrappedSpaced(new StringBuilder().append("Amount Due : ").append(String.valueOf(dueAmount)).toString(), false);
        printer.write(gs_m2width_mode1);
        printer.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        printer.sendMessage(dashSeparator, "GBK");
        pageFormatter.appendText(new StringBuilder().append("Payment mode : ").append(items.get(position).paymentType).toString());
        printer.write(gs_m2width_mode1);
        printer.sendMessage(pageFormatter.printBuffer, "GBK");
        pageFormatter.printBuffer = "";

        printer.sendMessage(dashSeparator, "GBK");
        // The trailing newlines and the two blank lines below feed blank paper after the footer.
        pageFormatter.addWrapped("Thank You, Visit Again!\n\n\n\n  \n\n\n", true);
        printer.write(gs_m2width_mode1);
        printer.sendMessage(pageFormatter.printBuffer, "GBK");

        printer.sendMessage(pageFormatter.buildBlankLine(), "GBK");
        printer.sendMessage(pageFormatter.buildBlankLine(), "GBK");

    }

    /**
     * Adds 20 rows below the lowest drawn content, e.g. contentHeight 60.0 gives 80; the result
     * must stay within the 3840-row bitmap for toRasterBytes to crop it.
     */
    public int getPrintHeight() {
        int k = (int) contentHeight;
        return k + 20;
    }

    /**
     * Builds one GS v 0 raster command: 8 header bytes then 48 bytes per row, so 80 rows give 3840
     * data bytes and 3848 in all.
     */
    public byte[] toRasterBytes() {
        Bitmap toprint = Bitmap.createBitmap(bitmap, 0, 0, printWidth,
                getPrintHeight());
        int eachLinePixBytes = printWidth / 8;
        int amount = eachLinePixBytes * getPrintHeight();
        byte[] codecontent = new byte[amount + 8];
        // GS v 0 命令 光栅位图打印
        codecontent[0] = 0x1D;
        codecontent[1] = 0x76;
        codecontent[2] = 0x30;
        // 打印模式 0
        codecontent[3] = 0x00;
        // backBit = w,1字节等于8bit
        codecontent[4] = (byte) (printWidth / 8);
        codecontent[5] = 0x00;
        // hL = getHeigth()
        // 纵坐标 getHeight()，即要转码的位图的高度。纵坐标 getHeight() = hL + hH*256
        codecontent[6] = (byte) (getPrintHeight() % 256);
        // Height is split into low and high bytes: 80 gives 80 and 0, 300 gives 44 and 1.
        codecontent[7] = (byte) (getPrintHeight() / 256);
        // 位图二进制转换,上述命令行中一个数据代表八个像素

        int k = 7;
        for (int i = 0; i < getPrintHeight(); i++) {
            for (int j = 0; j < (printWidth / 8); j++) {

                // Any pixel not exactly Color.WHITE, including grey edges from anti-aliasing,
                // becomes a printed dot.
                int c1 = (toprint.getPixel((j * 8 + 0), i) == Color.WHITE) ? 0 : 1;
                int c2 = (toprint.getPixel((j * 8 + 1), i) == Color.WHITE) ? 0 : 1;
                int c3 = (toprint.getPixel((j * 8 + 2), i) == Color.WHITE) ? 0 : 1;
                int c4 = (toprint.getPixel((j * 8 + 3), i) == Color.WHITE) ? 0 : 1;
                int c5 = (toprint.getPixel((j * 8 + 4), i) == Color.WHITE) ? 0 : 1;
                int c6 = (toprint.getPixel((j * 8 + 5), i) == Color.WHITE) ? 0 : 1;
                int c7 = (toprint.getPixel((j * 8 + 6), i) == Color.WHITE) ? 0 : 1;
                int c8 = (toprint.getPixel((j * 8 + 7), i) == Color.WHITE) ? 0 : 1;

                // The leftmost of the eight pixels is the high bit: only the first pixel dark
                // gives 128, all eight dark give 255, stored as byte -1.
                int value = c1 * 128 + c2 * 64 + c3 * 32 + c4 * 16 + c5 * 8
                        + c6 * 4 + c7 * 2 + c8;
                rowBuffer[j] = (byte) value;
            }

            // The packed row is copied out before the next row reuses rowBuffer.
            for (int m = 0; m < (printWidth / 8); m++) {
                k = k + 1;
                codecontent[k] = rowBuffer[m];
            }
        }

        return codecontent;
    }
    /**
     * Makes a 400x60 CODE_128 image of the URI-encoded bill ID and stores it in barcodeBitmap for
     * the next printBill; on the 384-pixel canvas only its first 384 columns are drawn.
     */
    public void generateBarcode(List<BillItem> items, int position) {
        String mBill;
        int widthOfBarcode = 400, heightOfBarcode = 60;
        // This local bitmap hides the raster field, so the printing canvas is not touched here.
        Bitmap bitmap = null;
        try {


            mBill = String.valueOf(items.get(position).billId);
            MultiFormatWriter codeWriter = new MultiFormatWriter();


            String strEncode = null;
            String Barcode = mBill;
            strEncode = Uri.encode(Barcode, "utf-8");

            BitMatrix bitMatrix = null;
            try {
                // If encoding fails, bitMatrix stays null, the pixel loop throws, the outer catch
                // logs it and barcodeBitmap keeps its earlier value.
                bitMatrix = codeWriter.encode(strEncode, BarcodeFormat.CODE_128, widthOfBarcode, heightOfBarcode);
            } catch (WriterException ex) {
                ex.printStackTrace();
            }

            bitmap = Bitmap.createBitmap(widthOfBarcode, heightOfBarcode, Bitmap.Config.ARGB_8888);
            // Copies the matrix pixel by pixel; set bits become black, others white.
            for (int i = 0; i < widthOfBarcode; i++) {
                for (int j = 0; j < heightOfBarcode; j++) {
                    bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
            if (bitmap != null) {
                barcodeBitmap = bitmap;
            } else {
                Toast.makeText(context, "Error while generating Barcode", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }






    /**
     * Its constructor also picks the printer shared by the whole adapter, so the most recently
     * created holder decides which printer printBill uses.
     */
    public class BillingViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, billIdText, dateTimeText, totalAmountText, dueAmountText, referralText, ageGenderText, statusText, previewButton, printButton, slashText;
        public MaterialCardView cardView;
        public LinearLayout mainLayout;

        public BillingViewHolder(View v) {
            super(v);
            previewButton = v.findViewById(R.id.btnPreviewAction);
            printButton = v.findViewById(R.id.btnPrintAction);
            ageGenderText = v.findViewById(R.id.txtAgeGender);
            dateTimeText = v.findViewById(R.id.txtDateTime);
            billIdText = v.findViewById(R.id.txtBillID);
            nameText = v.findViewById(R.id.txtNameBill);
            dueAmountText = v.findViewById(R.id.txtDueAmtBill);
            totalAmountText = v.findViewById(R.id.txtTotalAmtBill);
            slashText = v.findViewById(R.id.txtSlash);
            statusText = v.findViewById(R.id.txtBillStatus);
            referralText = v.findViewById(R.id.txtBillReferral);
            cardView = v.findViewById(R.id.layoutCardView);
            mainLayout = v.findViewById(R.id.mainLayout);
            BluetoothPrinter bluetoothPrinter;

            // When AppUtils reports a connected printer its shared service is reused; otherwise a
            // new BluetoothPrinter reports status to this adapter's handler.
            if (!AppUtils.isPrinterConnected) {
                final Object Lock = BluetoothPrinter.LOCK;
                bluetoothPrinter = new BluetoothPrinter(handler);
            } else {
                bluetoothPrinter = AppUtils.printerService;
            }

            printer = bluetoothPrinter;

            // The toast shows for each holder created while Bluetooth is unavailable.
            if (!printer.isAvailable()) {
                Toast.makeText(context, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Changes billList in place, which is the list reference given to the constructor, in three
     * passes: remove, insert, move. contains and indexOf use equals, so with duplicates only the
     * first match is found.
     */
    public void updateList(List<BillItem> list) {
        // Walks backward so removals do not shift indexes not yet visited.
        for (int i = billList.size() - 1; i >= 0; i--) {
            final BillItem model = billList.get(i);
            if (!list.contains(model)) {
                billList.remove(i);
                notifyItemRemoved(i);
            }
        }

        // Inserts each missing model at its index in the new list.
        for (int i = 0, count = list.size(); i < count; i++) {
            final BillItem model = list.get(i);
            if (!billList.contains(model)) {
                billList.add(i, model);
                notifyItemInserted(i);
            }
        }

        // Example: billList [A,B,C] and list [C,A]: B is removed, giving [A,C]; at toPosition 1, A
        // moves from 0 to 1, giving [C,A].
        for (int toPosition = list.size() - 1; toPosition >= 0; toPosition--) {
            final BillItem model = list.get(toPosition);
            final int fromPosition = billList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                billList.add(toPosition, billList.remove(fromPosition));
                notifyItemMoved(fromPosition, toPosition);
            }
        }
        // Rebinds every item after the per-item notifications.
        notifyDataSetChanged();
    }

    /**
     * Handler() binds to the looper of the thread that builds the adapter; message 1 carries a
     * connection state in arg1, and message 6 shows the connect failure toast.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    switch (msg.arg1) {
                        // Only state 3 sets connectionState to 1; states 2, 1 and 0 only log.
                        case 3:
                            Toast.makeText(context, "Connect successful", Toast.LENGTH_SHORT).show();
                            connectionState = 1;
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
                case 6:
                    Toast.makeText(context, "Unable to connect device",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

}
