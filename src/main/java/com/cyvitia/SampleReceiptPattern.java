/*
 * Lets the user choose how a sample receipt is laid out and shows a live preview of the result.
 * Four spinners cover the name/age/gender format, the date-time format, the short test name and
 * the barcode. Each selection is saved to SharedPreferences as an int index under its own key, and
 * the matching preview view is updated. A fixed sample CODE_128 barcode is drawn into
 * imgPreviewPat once. onCreate attaches every listener before restoring the saved indices, so
 * restoring a value also updates the preview.
 */
package com.cyvitia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <h1>Various format patterns for sample receipt</h1>
 */
public class SampleReceiptPattern extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    public Toolbar toolbar;
    public Spinner spinner1, spinner2, spinner3, spinner4, spinner5;
    public TextView txtTestShortNamePat, txtDateTimePat, txtNameAgeGenderPat, txtAccessionIdTypePat;
    public Context context;
    public ImageView imgPreviewPat;
    public ArrayAdapter arrayAdapter1, arrayAdapter2, arrayAdapter3, arrayAdapter4, arrayAdapter5;
    /**
     * Single fixed entry for spinner1, which has no listener, so its choice is never stored.
     */
    public String[] values1 = {"Sample id and Sample type"};
    public String[] values2 = {"Patient Name (M-30)", "Mr. Patient Name (M-30)", "Patient Name 30 (M)", "Patient Name 30 YEARS (M)", "Patient Name (Male - 22)"};
    public String[] values3 = {"None", "Short Test Name"};
    /**
     * Backs the barcode spinner, where index 0 ("Yes") shows the barcode preview and index 1 hides
     * it.
     */
    public String[] values4 = {"Yes", "No"};

    public SharedPreferences myPrefs;

    /**
     * Captured once when the activity instance is created, so both preview date strings show that
     * moment rather than the current time.
     */
    public Date today = Calendar.getInstance().getTime();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sample_receipt);
        toolbar = findViewById(R.id.toolbar);
        spinner1 = (Spinner) findViewById(R.id.spinnerSampleId);
        spinner2 = (Spinner) findViewById(R.id.spinnerAgeGender);
        spinner3 = (Spinner) findViewById(R.id.spinnerDateTime);
        spinner4 = (Spinner) findViewById(R.id.spinnerTestName);
        spinner5 = (Spinner) findViewById(R.id.spinnerBarcode);

        txtTestShortNamePat = (TextView) findViewById(R.id.txtTestShortNamePat);
        txtDateTimePat = (TextView) findViewById(R.id.txtDateTimePat);
        txtNameAgeGenderPat = (TextView) findViewById(R.id.txtNameAgeGenderPat);
        txtAccessionIdTypePat = (TextView) findViewById(R.id.txtAccessionIdTypePat);

        imgPreviewPat = (ImageView) findViewById(R.id.imgPreviewPat);
        //created new simple date format for formatting the date
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        //stores the formatted date
        String shortDateTime = format.format(today);

        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy hh:mm a");
        //stores the formatted date
        String longDateTime = dateFormatter.format(today);


        String[] values3 = {shortDateTime, longDateTime, "None"};

        myPrefs = getApplicationContext().getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE);
        arrayAdapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, values1);
        spinner1.setAdapter(arrayAdapter1);


        arrayAdapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, values2);
        spinner2.setAdapter(arrayAdapter2);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                SharedPreferences.Editor editor = myPrefs.edit();
                editor.putInt("printerPatternName", i);
                editor.apply();
                // Each branch writes the label at the same index in values2; any other index falls
                // back to the first pattern.
                if (i == 0) {
                    txtNameAgeGenderPat.setText("Patient Name (M-30)");
                } else if (i == 1) {
                    txtNameAgeGenderPat.setText("Mr. Patient Name (M-30)");
                } else if (i == 2) {
                    txtNameAgeGenderPat.setText("Patient Name 30 (M)");
                } else if (i == 3) {
                    txtNameAgeGenderPat.setText("Patient Name 30 YEARS (M)");
                } else if (i == 4) {
                    txtNameAgeGenderPat.setText("Patient Name (Male - 22)");
                } else {
                    txtNameAgeGenderPat.setText("Patient Name (M-30)");
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = null;
            try {
                // Encodes the sample number 2243 as text; URI encoding leaves its digits
                // unchanged. ZXing builds a 600×100 CODE_128 module matrix from it. If encoding
                // throws, matrix stays null.
                matrix = writer.encode(Uri.encode(String.valueOf(2243), "utf-8"), BarcodeFormat.CODE_128, 600, 100);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            // The bitmap size matches the encode size, so every (i, j) in the loops is inside both
            // the matrix and the bitmap.
            Bitmap bitmap = Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888);

            for (int i = 0; i < 600; i++) {
                for (int j = 0; j < 100; j++) {
                    // Copies the matrix pixel by pixel, 600 × 100 = 60,000 setPixel calls: set
                    // modules become dark gray, the rest white.
                    bitmap.setPixel(i, j, matrix.get(i, j) ? Color.DKGRAY : Color.WHITE);
                }
            }
            imgPreviewPat.setImageBitmap(bitmap);
            if (bitmap == null) {
                Toast.makeText(this, "Error while generating Barcode", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception while building or drawing the barcode is printed here. imgPreviewPat
            // then keeps no barcode image, and onCreate continues.
            e.printStackTrace();
        }

        arrayAdapter3 = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, values3);
        spinner3.setAdapter(arrayAdapter3);
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                SharedPreferences.Editor editor = myPrefs.edit();
                editor.putInt("printerPatternDateTime", i);
                editor.apply();
                // Index 0 shows the dd/MM/yyyy short string and index 1 the dd MMM yyyy long
                // string. Index 2 ("None") hides the line. The final branch sets text without
                // changing visibility.
                if (i == 0) {
                    txtDateTimePat.setVisibility(View.VISIBLE);
                    txtDateTimePat.setText(shortDateTime);
                } else if (i == 1) {
                    txtDateTimePat.setVisibility(View.VISIBLE);
                    txtDateTimePat.setText(longDateTime);
                } else if (i == 2) {
                    txtDateTimePat.setVisibility(View.GONE);
                } else {
                    txtDateTimePat.setText(shortDateTime);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        arrayAdapter5 = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, values4);
        arrayAdapter5.setDropDownViewResource(R.layout.spinnerlayout);
        spinner5.setAdapter(arrayAdapter5);
        spinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                SharedPreferences.Editor editor = myPrefs.edit();
                // Stores the barcode choice, where 0 means "Yes", so only index 0 makes the
                // preview visible.
                editor.putInt("printerPatternBarcode", i);
                editor.apply();
                if (i == 0) {
                    imgPreviewPat.setVisibility(View.VISIBLE);
                } else {
                    imgPreviewPat.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Uses the field values3 ("None", "Short Test Name"), not the local date array. Index 0
        // therefore hides the test name line.
        arrayAdapter4 = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.values3);
        arrayAdapter4.setDropDownViewResource(R.layout.spinnerlayout);
        spinner4.setAdapter(arrayAdapter4);
        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                SharedPreferences.Editor editor = myPrefs.edit();
                editor.putInt("printerPatternTest", i);
                editor.apply();
                if (i == 0) {
                    txtTestShortNamePat.setVisibility(View.GONE);
                } else {
                    txtTestShortNamePat.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //Set a support action bar
        setSupportActionBar(toolbar);
        //Setup action bar title and back button
        toolbar.setTitle("Bluetooth Printer Connection");
        // getSupportActionBar returns the toolbar only after setSupportActionBar has run just
        // above; calling it earlier would give null.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setStatusBarColor exists only from API 21. The status bar flags are changed first so the
        // window draws its own bar in blue_900.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_900));
        }
        context = this;
        // Restores each saved index, defaulting to 0 on first run. Because the listeners are
        // already attached, the preview follows the restored choices and each index is written
        // back.
        spinner2.setSelection(myPrefs.getInt("printerPatternName", 0));
        spinner3.setSelection(myPrefs.getInt("printerPatternDateTime", 0));
        spinner4.setSelection(myPrefs.getInt("printerPatternTest", 0));
        spinner5.setSelection(myPrefs.getInt("printerPatternBarcode", 0));
    }


    //Action for back button
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow reports android.R.id.home and is treated as a back press. Other
        // items go to the superclass.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Shows the values2 label at position as a long toast. Position must be 0–4, because
        // values2 has five entries.
        Toast.makeText(getApplicationContext(), values2[position], Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
