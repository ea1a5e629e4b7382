// Stand-in for the Mobile Vision barcode scanner (com.google.android.gms.vision). The served
// play-services-vision AAR loads here but never works without the Google Play services app
// ("not operational"), and the camera is a device: so the code in front of the camera is the one a
// test or run sets with BarcodeDetector.setNextCode. Only the members the app calls.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;

/** Reads the code in front of the camera as one barcode. */
public final class BarcodeDetector extends Detector<Barcode> {
    private BarcodeDetector() {
    }

    /** Stand-in only: the code the camera sees next (a test or run sets it). */
    public static void setNextCode(String code) {
        show(code);
    }

    @Override
    protected SparseArray<Barcode> detect(String seen) {
        SparseArray<Barcode> found = new SparseArray<>();
        if (seen != null && !seen.isEmpty()) {
            found.put(0, new Barcode(seen));
        }
        return found;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * The formats are ignored and every code is read, unlike Mobile Vision, which then finds
         * only the formats given.
         */
        public Builder setBarcodeFormats(int formats) {
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
