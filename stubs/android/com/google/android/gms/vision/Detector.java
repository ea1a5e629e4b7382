// Stand-in for the Mobile Vision barcode scanner (com.google.android.gms.vision). The served
// play-services-vision AAR loads here but never works without the Google Play services app
// ("not operational"), and the camera is a device: so the code in front of the camera is the one a
// test or run sets with BarcodeDetector.setNextCode. Only the members the app calls.
package com.google.android.gms.vision;

import android.util.SparseArray;

/** Finds items of type T in what a running camera sees and hands them to the processor. */
public abstract class Detector<T> {
    /** The detector that a running camera feeds, and a code shown while none runs. */
    private static Detector<?> watching;
    private static String pending;

    private Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /**
     * Always true here, unlike Mobile Vision, which returns false while its detector dependencies
     * are not yet available on the device.
     */
    public boolean isOperational() {
        return true;
    }

    /** The items found in what the camera sees. */
    protected abstract SparseArray<T> detect(String seen);

    /** Puts a code in front of the camera: seen now if a camera runs, else when one starts. */
    protected static void show(String seen) {
        Detector<?> detector;
        synchronized (Detector.class) {
            detector = watching;
            if (detector == null) {
                pending = seen;
                return;
            }
        }
        detector.receiveFrame(seen);
    }

    static void cameraStarted(Detector<?> detector) {
        String seen;
        synchronized (Detector.class) {
            watching = detector;
            seen = pending;
            pending = null;
        }
        if (seen != null) {
            detector.receiveFrame(seen);
        }
    }

    static synchronized void cameraStopped(Detector<?> detector) {
        if (watching == detector) {
            watching = null;
        }
    }

    private void receiveFrame(String seen) {
        if (processor != null) {
            processor.receiveDetections(new Detections<T>(detect(seen)));
        }
    }

    /** Receives the finds of each frame. */
    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);
    }

    /** The finds of one frame, keyed by id. */
    public static class Detections<T> {
        private final SparseArray<T> detectedItems;

        Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }
}
