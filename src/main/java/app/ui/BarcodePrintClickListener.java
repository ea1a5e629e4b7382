/*
 * Turns the row's barcode string into a CODE_128 bitmap, stores it on the activity as
 * headerBitmap, then prints the row or sends the user to choose a printer. The bitmap size comes
 * from the barcodeWidth and barcodeHeight preferences, scaled to pixels. If a printer is connected
 * and printerTypeSelection is 1, a dialog offers a choice: pick another printer, print anyway, or
 * stop. Otherwise printing starts at once. The printer type recorded in the database for the saved
 * MacAdd decides between a detailed receipt for "Others" and a barcode receipt for any other type.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.cyvitia.ConnectedDevices;
import com.cyvitia.R;

import app.support.RequestBuilder;
import app.db.DatabaseHelper;
import app.util.AppUtils;

public class BarcodePrintClickListener implements View.OnClickListener {
    public final AccessionFragment.AccessionAdapter holder;
    public final int position;

    public BarcodePrintClickListener(AccessionFragment.AccessionAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String barcodeNumber = holder.accessions.get(position).barcode;

        float barcodeHeight = holder.activity.prefs.getFloat("barcodeHeight", 1.0f);
        float barcodeWidth = holder.activity.prefs.getFloat("barcodeWidth", 4.0f);

        // Worked example with the defaults: height is 100 * 1.0 - 20 = 80 px and width is 100 *
        // 4.0 = 400 px. intValue truncates, so 1.255 gives 105 px. A height preference of 0.2 or
        // less yields zero or negative pixels, which makes encoding or bitmap creation throw into
        // the outer catch.
        Float height = 100 * barcodeHeight - 20;

        Float width = 100 * barcodeWidth;
        int barcodeHeightVal = height.intValue();
        int barcodeWidthVal = width.intValue();
        try {

            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix bitMatrix = null;
            // Uri.encode percent-escapes every character except letters, digits, the unreserved
            // marks and those listed in the second argument, so the bars carry the escaped text; a
            // space, for example, becomes %20.
            String barcodeNO1 = android.net.Uri.encode(barcodeNumber, "utf-8");
            try {

                // On WriterException bitMatrix stays null, the pixel loop throws into the outer
                // catch, and headerBitmap is cleared there.
                bitMatrix = multiFormatWriter.encode(barcodeNO1, BarcodeFormat.CODE_128, barcodeWidthVal, barcodeHeightVal);

            } catch (WriterException e) {
                e.printStackTrace();
            }

            Bitmap bmp = Bitmap.createBitmap(barcodeWidthVal, barcodeHeightVal, Bitmap.Config.ARGB_8888);
            // Each pixel in the requested area is copied from the matrix: set bits become black,
            // clear bits white.
            for (int i = 0; i < barcodeWidthVal; i++) {//width
                for (int j = 0; j < barcodeHeightVal; j++) {//height
                    bmp.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }

            if (bmp != null) {
                holder.activity.headerBitmap = bmp;
            } else {
                Toast.makeText(holder.activity.getContext(), "Error while generating Barcode", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
            // The previous sample's barcode must not be printed for this one.
            holder.activity.headerBitmap = null;
            Toast.makeText(holder.activity.getContext(), "Error while generating Barcode", Toast.LENGTH_SHORT).show();
        }

        // Printing runs even if barcode generation failed, then without a barcode image. With no
        // printer connected, the device list opens instead.
        if (AppUtils.isPrinterConnected) {
            // A value of 1 means a bill printer is the connected one, so the user is asked before
            // a barcode goes to it.
            if (holder.activity.prefs.getInt("printerTypeSelection", 0) == 1) {
                RequestBuilder.setTitleMessageIcon(new AlertDialog.Builder(holder.context), "Bill printer is connected",
                        "Do you want to choose another printer?", R.drawable.ic_warning_amber_18dp)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent i = new Intent(holder.activity.getContext(), ConnectedDevices.class);
                                        holder.context.startActivity(i);
                                    }
                                }).setNeutralButton("Print anyway",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Unless connectionState is 1, the activity's printer is replaced
                                // by the shared AppUtils.printerService before the print call.
                                if (holder.activity.connectionState != 1) {
                                    holder.activity.printer = AppUtils.printerService;
                                }

                                // prefs and dbHelper on the activity are rebuilt before MacAdd is
                                // read. MacAdd falls back to an empty string, and equals is called
                                // on the looked-up type, so that lookup must return a non-null
                                // value.
                                holder.activity.prefs = holder.activity.getContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
                                holder.activity.dbHelper = new DatabaseHelper(holder.context);
                                String mainPrinterMac = holder.activity.prefs.getString("MacAdd", "");
                                if (holder.activity.dbHelper.getPrinterTypeMain(mainPrinterMac).equals("Others")) {
                                    holder.printDetailedReceipt(holder.accessions.get(position));
                                } else {
                                    holder.printBarcodeReceipt(holder.accessions.get(position));
                                }


                            }
                        }).setNegativeButton("No", null).show();

            } else {
                // Same steps as "Print anyway", run directly because no confirmation is needed.
                if (holder.activity.connectionState != 1) {
                    holder.activity.printer = AppUtils.printerService;
                }

                holder.activity.prefs = holder.activity.getContext().getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
                holder.activity.dbHelper = new DatabaseHelper(holder.context);
                String mainPrinterMac = holder.activity.prefs.getString("MacAdd", "");
                if (holder.activity.dbHelper.getPrinterTypeMain(mainPrinterMac).equals("Others")) {
                    holder.printDetailedReceipt(holder.accessions.get(position));
                } else {
                    holder.printBarcodeReceipt(holder.accessions.get(position));
                }
            }
        } else {
            // With no printer connected, the device list opens and nothing is printed, though
            // headerBitmap has already been updated.
            Intent i = new Intent(holder.activity.getContext(), ConnectedDevices.class);
            holder.activity.startActivity(i);
        }

    }
}
