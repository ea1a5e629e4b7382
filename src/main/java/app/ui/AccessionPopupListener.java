/*
 * Opens a popup menu for one row of the accessions list and handles two of its items: printing the
 * bill and previewing the barcode label. Printing first checks connectivity, then the static
 * printer flag in AppUtils and the host's preferences. It then starts either the receipt screen
 * with the row's billId or the device-connection screen. The preview builds a dialog whose name,
 * date and test lines follow the printer pattern preferences, draws the sample id as a CODE_128
 * barcode and leaves that bitmap in the activity's headerBitmap field. Both paths read the row
 * through host.accessions at the stored position.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.cyvitia.BillReceipt;
import com.cyvitia.ConnectedDevices;
import com.cyvitia.R;

import app.support.RequestBuilder;
import app.ui.Accession;
import app.util.AppUtils;

/**
 * Each instance serves one row. The menu is inflated anew on every click, so no menu state carries
 * over between taps.
 */
public class AccessionPopupListener implements View.OnClickListener {

    /**
     * Adapter that supplies the context, the object in its activity field with its preferences,
     * and the accessions list used by both menu actions.
     */
    public final AccessionFragment.AccessionAdapter host;
    /**
     * Index into host.accessions. It is read only when a menu item is chosen, so it indexes the
     * list as it stands at that moment.
     */
    public final int position;

    public AccessionPopupListener(AccessionFragment.AccessionAdapter accessionPrintContext, int i) {
        this.host = accessionPrintContext;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(this.host.activity.getActivity(), view, 5);
        popupMenu.getMenuInflater().inflate(R.menu.menu_pending_accession_pop_up, popupMenu.getMenu());
        Menu menu = popupMenu.getMenu();
        // The shared pending-accession menu also holds receive-and-print and attach-file entries.
        // They are hidden because this listener handles neither.
        menu.findItem(R.id.receive_and_print).setVisible(false);
        menu.findItem(R.id.attach_file_pending).setVisible(false);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override // androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
            public boolean onMenuItemClick(MenuItem menuItem) {
                String genderCode;
                StringBuilder nameBuilder;
                String dateTimeText;
                int itemId = menuItem.getItemId();
                if (itemId == R.id.printbill) {
                    // The offline check comes first. Without a connection only a short toast
                    // appears and no screen is started.
                    if (!AppUtils.isOnline(AccessionPopupListener.this.host.context)) {
                        Toast.makeText(AccessionPopupListener.this.host.context, "You are offline", 0).show();
                    } else if (AppUtils.isPrinterConnected) {
                        // Printer type 2 (the preference defaults to 0) triggers a three-way
                        // prompt. Yes opens ConnectedDevices to pick another printer, Proceed
                        // anyway opens BillReceipt as usual, and No just closes the prompt.
                        if (AccessionPopupListener.this.host.activity.prefs.getInt("printerTypeSelection", 0) == 2) {
                            RequestBuilder.setTitleMessageIcon(new AlertDialog.Builder(AccessionPopupListener.this.host.context), "Receipt printer is connected", "Do you want to choose another printer?", R.drawable.ic_warning_amber_18dp).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override // android.content.DialogInterface.OnClickListener
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(AccessionPopupListener.this.host.activity.getContext(), ConnectedDevices.class);
                                    AccessionPopupListener.this.host.context.startActivity(intent);
                                }
                            }).setNeutralButton("Proceed anyway", new DialogInterface.OnClickListener() {
                                @Override // android.content.DialogInterface.OnClickListener
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(AccessionPopupListener.this.host.context, BillReceipt.class);
                                    // The billId is looked up when the button is pressed, not when
                                    // the prompt was built.
                                    intent.putExtra("billId", AccessionPopupListener.this.host.accessions.get(AccessionPopupListener.this.position).billId);
                                    AccessionPopupListener.this.host.activity.getActivity().startActivity(intent);
                                }
                            }).setNegativeButton("No", null).show();
                        } else {
                            // Any other printer type goes straight to BillReceipt, passing the
                            // row's billId as the billId extra.
                            Intent intent = new Intent(AccessionPopupListener.this.host.context, BillReceipt.class);
                            intent.putExtra("billId", AccessionPopupListener.this.host.accessions.get(AccessionPopupListener.this.position).billId);
                            AccessionPopupListener.this.host.activity.getActivity().startActivity(intent);
                        }
                    } else {
                        Intent intent2 = new Intent(AccessionPopupListener.this.host.activity.getContext(), ConnectedDevices.class);
                        AccessionPopupListener.this.host.activity.startActivity(intent2);
                    }
                } else if (itemId == R.id.receiptPreview) {
                    // Everything below builds a one-off preview dialog from the row's Accession
                    // and the printer pattern preferences. Nothing is printed from this branch.
                    final AccessionFragment.AccessionAdapter accessionPrintContext = AccessionPopupListener.this.host;
                    Accession accession = accessionPrintContext.accessions.get(AccessionPopupListener.this.position);
                    final Dialog dialog = new Dialog(accessionPrintContext.context);
                    // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before
                    // setContentView, or Android throws.
                    dialog.requestWindowFeature(1);
                    dialog.setContentView(R.layout.select_barcode_preview_layout);
                    float barcodeHeight = accessionPrintContext.activity.prefs.getFloat("barcodeHeight", 1.0f);
                    float barcodeWidth = accessionPrintContext.activity.prefs.getFloat("barcodeWidth", 4.0f);
                    // barcodeMode is stored on the activity, not kept local. Mode 0 shows the
                    // barcode image further down; any other value hides it.
                    accessionPrintContext.activity.barcodeMode = accessionPrintContext.activity.prefs.getInt("printerPatternBarcode", 0);
                    // Preference values are scaled by 100 to get pixels, and the height has 20
                    // subtracted. With the defaults 1.0 and 4.0, the barcode is 400 px wide by 80
                    // px high.
                    int barcodeHeightPx = new Float((barcodeHeight * 100.0f) - 20.0f).intValue();
                    int barcodeWidthPx = new Float(barcodeWidth * 100.0f).intValue();
                    final ImageView previewImage = (ImageView) dialog.findViewById(R.id.imgPreview);
                    final TextView accessionIdView = (TextView) dialog.findViewById(R.id.txtAccessionIdType);
                    TextView nameView = (TextView) dialog.findViewById(R.id.txtNameAgeGender);
                    TextView dateTimeView = (TextView) dialog.findViewById(R.id.txtDateTime);
                    final TextView testNameView = (TextView) dialog.findViewById(R.id.txtTestShortName);
                    TextView okayButton = (TextView) dialog.findViewById(R.id.btnOkay);
                    // The label combines the manual sample id, " (", the accession type and ")".
                    final String accessionLabel = RequestBuilder.appendToString(new StringBuilder().append(accession.manualSampleId).append(" ("), accession.accessionType, ")");
                    String patientName = accession.patientName;
                    String accessionId = accession.manualSampleId;
                    String dateTime = accession.accessionDate;
                    String gender = accession.gender;
                    String doctorName = accession.designation;
                    int age = accession.age;
                    // Exact, case-sensitive match. Only "Male" becomes M; every other value,
                    // including "male" or an empty string, becomes F. A null gender throws here.
                    if (gender.equals("Male")) {
                        genderCode = "M";
                    } else {
                        genderCode = "F";
                    }
                    // printerPatternName picks the name line. With patient ABC, Male, age 30: 0 or
                    // any value outside 1 to 4 gives ABC (M-30); 1 adds the designation in front;
                    // 2 gives ABC 30 (M); 3 gives ABC 30 YEARS (M); 4 gives ABC (Male-30) with two
                    // trailing spaces.
                    int namePattern = accessionPrintContext.activity.prefs.getInt("printerPatternName", 0);
                    if (namePattern != 0) {
                        if (namePattern != 1) {
                            if (namePattern != 2) {
                                if (namePattern != 3) {
                                    if (namePattern != 4) {
                                        nameBuilder = new StringBuilder();
                                        RequestBuilder.appendAll(nameBuilder, patientName, " (", genderCode, "-");
                                        nameBuilder.append(age);
                                        nameBuilder.append(")");
                                    } else {
                                        // This pattern writes the stored gender string itself
                                        // rather than the M or F code.
                                        nameBuilder = RequestBuilder.joinToBuilder(patientName, " (");
                                        nameBuilder.append(accession.gender);
                                        nameBuilder.append("-");
                                        nameBuilder.append(age);
                                        nameBuilder.append(")  ");
                                    }
                                } else {
                                    nameBuilder = new StringBuilder();
                                    nameBuilder.append(patientName);
                                    nameBuilder.append(" ");
                                    nameBuilder.append(age);
                                    nameBuilder.append(" YEARS (");
                                    nameBuilder.append(genderCode);
                                    nameBuilder.append(")");
                                }
                            } else {
                                nameBuilder = new StringBuilder();
                                nameBuilder.append(patientName);
                                nameBuilder.append(" ");
                                nameBuilder.append(age);
                                nameBuilder.append(" (");
                                nameBuilder.append(genderCode);
                                nameBuilder.append(")");
                            }
                        } else {
                            // An empty designation adds no prefix. Otherwise the designation is
                            // written before the name with ". ", for example Dr. ABC (M-30).
                            if (doctorName.equals("")) {
                                nameBuilder = new StringBuilder();
                            } else {
                                nameBuilder = RequestBuilder.joinToBuilder(doctorName, ". ");
                            }
                            RequestBuilder.appendAll(nameBuilder, patientName, " (", genderCode, "-");
                            nameBuilder.append(age);
                            nameBuilder.append(")");
                        }
                    } else {
                        nameBuilder = new StringBuilder();
                        RequestBuilder.appendAll(nameBuilder, patientName, " (", genderCode, "-");
                        nameBuilder.append(age);
                        nameBuilder.append(")");
                    }
                    final String nameLine = nameBuilder.toString();
                    // printerPatternDateTime 0 formats the date only and 1 formats date and time.
                    // Any other value leaves the text empty, which hides the date line below.
                    int dateTimePattern = accessionPrintContext.activity.prefs.getInt("printerPatternDateTime", 0);
                    if (dateTimePattern != 0) {
                        if (dateTimePattern != 1) {
                            dateTimeText = "";
                        } else {
                            dateTimeText = accessionPrintContext.activity.formatter.formatDateTime(dateTime);
                        }
                    } else {
                        dateTimeText = accessionPrintContext.activity.formatter.formatDate(dateTime);
                    }
                    accessionIdView.setText(accessionLabel);
                    nameView.setText(nameLine);
                    // An empty date text hides the row (8 is View.GONE) instead of showing a blank
                    // line.
                    if (dateTimeText.equals("")) {
                        dateTimeView.setVisibility(8);
                    } else {
                        dateTimeView.setText(dateTimeText);
                    }
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    accessionPrintContext.activity.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    previewImage.requestLayout();
                    // The on-screen preview uses half the barcode's pixel size, taken as dp and
                    // converted back through dpToPx. The defaults give 200 dp wide by 40 dp high
                    // (integer halves of 400 and 80).
                    previewImage.getLayoutParams().height = accessionPrintContext.dpToPx(barcodeHeightPx / 2);
                    previewImage.getLayoutParams().width = accessionPrintContext.dpToPx(barcodeWidthPx / 2);
                    try {
                        MultiFormatWriter barcodeWriter = new MultiFormatWriter();
                        // The sample id is URI-encoded first, so characters such as spaces appear
                        // as percent escapes in the barcode content.
                        String encoded = Uri.encode(String.valueOf(accessionId), "utf-8");
                        BitMatrix bitMatrix;
                        try {
                            // The matrix is requested at exactly the bitmap's width and height, so
                            // the copy loop below can use the same x and y bounds for both.
                            bitMatrix = barcodeWriter.encode(encoded, BarcodeFormat.CODE_128, barcodeWidthPx, barcodeHeightPx);
                        } catch (WriterException e) {
                            e.printStackTrace();
                            bitMatrix = null;
                        }
                        Bitmap bitmap = Bitmap.createBitmap(barcodeWidthPx, barcodeHeightPx, Bitmap.Config.ARGB_8888);
                        // Pixels are set one at a time, column by column. At the default 400 by 80
                        // size that is 32,000 setPixel calls, all on the thread handling the menu
                        // click.
                        for (int x = 0; x < barcodeWidthPx; x++) {
                            for (int y = 0; y < barcodeHeightPx; y++) {
                                bitmap.setPixel(x, y, bitMatrix.get(x, y) ? -12303292 : -1);
                            }
                        }
                        // The bitmap is built and stored whatever the mode; only mode 0 puts it
                        // into the preview image.
                        if (accessionPrintContext.activity.barcodeMode == 0) {
                            previewImage.setImageBitmap(bitmap);
                        } else {
                            previewImage.setVisibility(8);
                        }
                        if (bitmap != null) {
                            // headerBitmap on the activity is overwritten here, so it holds the
                            // barcode of the most recently previewed row.
                            accessionPrintContext.activity.headerBitmap = bitmap;
                        } else {
                            Toast.makeText(accessionPrintContext.activity.getContext(), "Error while generating Barcode", 0).show();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    accessionIdView.setText(accessionLabel);
                    // printerPatternTest 1 lists the test names; any other value hides the test
                    // line.
                    if (accessionPrintContext.activity.prefs.getInt("printerPatternTest", 0) == 1) {
                        // testId holds integer ids separated by commas. Each part is trimmed and
                        // parsed, so "12, 7" looks up tests 12 and 7 and appends each name
                        // followed by a space. parseInt throws NumberFormatException on a
                        // non-numeric part.
                        if (accession.testId.contains(",")) {
                            String[] testIds = accession.testId.split(",");
                            for (int i = 0; i < testIds.length; i++) {
                                String testName = accessionPrintContext.activity.dbHelper.getTestName(Integer.parseInt(testIds[i].trim()));
                                if (testName.equals("") || testName.equals(null)) {
                                    // An empty name hides the whole line, even when earlier ids
                                    // have already appended names to it.
                                    testNameView.setVisibility(8);
                                } else {
                                    testNameView.append(testName + " ");
                                }
                            }
                        } else {
                            // A single id is parsed without trimming, so it must contain no
                            // surrounding spaces.
                            String testName2 = accessionPrintContext.activity.dbHelper.getTestName(Integer.parseInt(accession.testId));
                            if (testName2.equals("") || testName2.equals("null") || testName2.equals(null)) {
                                testNameView.setVisibility(8);
                            } else {
                                testNameView.setText(testName2);
                            }
                        }
                    } else {
                        testNameView.setVisibility(8);
                    }
                    okayButton.setOnClickListener(new DialogDismissClickListener(accessionPrintContext, dialog));
                    dialog.show();
                }
                // Returning true marks every item click as handled, including items this listener
                // does not act on.
                return true;
            }
        });
        // The menu is anchored to the tapped view. Item handling happens later, in the listener
        // set above.
        popupMenu.show();
    }
}
