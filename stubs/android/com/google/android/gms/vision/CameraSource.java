// Stand-in for the Mobile Vision barcode scanner (com.google.android.gms.vision). The served
// play-services-vision AAR loads here but never works without the Google Play services app
// ("not operational"), and the camera is a device: so the code in front of the camera is the one a
// test or run sets with BarcodeDetector.setNextCode. Only the members the app calls.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

/** Feeds what the camera sees to a detector while it runs. */
public class CameraSource {
    private final Detector<?> detector;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /**
     * Opens no camera and ignores the holder; it only tells the detector it started.
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        Detector.cameraStarted(detector);
        return this;
    }

    public void stop() {
        Detector.cameraStopped(detector);
    }

    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            if (context == null) {
                throw new IllegalArgumentException("No context supplied.");
            }
            if (detector == null) {
                throw new IllegalArgumentException("No detector supplied.");
            }
            this.detector = detector;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            // Ignored here, whereas the library uses it to choose the preview size.
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
