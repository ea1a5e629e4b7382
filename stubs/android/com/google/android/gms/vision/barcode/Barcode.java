// Stand-in for the Mobile Vision barcode scanner (com.google.android.gms.vision). The served
// play-services-vision AAR loads here but never works without the Google Play services app
// ("not operational"), and the camera is a device: so the code in front of the camera is the one a
// test or run sets with BarcodeDetector.setNextCode. Only the members the app calls.
package com.google.android.gms.vision.barcode;

/** One barcode that was read. */
public class Barcode {
    public String displayValue;

    Barcode(String displayValue) {
        this.displayValue = displayValue;
    }
}
