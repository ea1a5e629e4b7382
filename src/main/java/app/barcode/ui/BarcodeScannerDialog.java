/*
 * Builds a full-screen dialog that shows a live camera preview and runs a barcode detector on it.
 * The constructor sets things up in order: the layout, then the detector, then a camera source
 * (only if the detector is operational), then a surface callback that starts and stops the camera,
 * then the result processor. It then shows itself and starts the scan-bar animation after the
 * first layout. Results and back-key cancellation reach the caller through the public listener
 * field. If that field is still null when a barcode is detected, the result is dropped.
 */
package app.barcode.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyvitia.R;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

public class BarcodeScannerDialog extends Dialog implements DialogInterface.OnKeyListener {
    public Context context;
    public BarcodeDetector detector;
    public CameraSource cameraSource;
    public SurfaceView surfaceView = null;
    public View scannerLayout;
    public View scannerBar;
    public RelativeLayout barcodeView;
    /**
     * Passed as the request code when the camera permission is requested.
     */
    public int scanMode = 1;
    public ScanResultListener listener = null;
    public ObjectAnimator scanAnimator;

    public BarcodeScannerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.barcode_layout);
        setOnKeyListener(this);

        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        scannerLayout = (View) findViewById(R.id.scannerLayout);
        scannerBar = (View) findViewById(R.id.scannerBar);
        barcodeView = findViewById(R.id.barcode_view);


        Context detectorContext = getContext();
        BarcodeDetector.Builder detectorOptions = new BarcodeDetector.Builder(detectorContext);
        // Restricts detection to a fixed set of formats given as a bitmask.
        detectorOptions.setBarcodeFormats(1895);
        detector = detectorOptions.build();

        // If the detector is not operational, no camera source is built, so cameraSource stays
        // null and no surface callback is added below. The result processor is still attached.
        if (!detector.isOperational()) {
            Toast.makeText(getContext(), "Could not decode", Toast.LENGTH_LONG).show();
        } else {
            scannerLayout.post(new HeightLogger(this));

            Context sourceContext = this.context;
            BarcodeDetector detector = this.detector;
            // The builder throws IllegalArgumentException for a null context or detector.
            CameraSource.Builder cameraSource = new CameraSource.Builder(sourceContext, detector);
            cameraSource.setRequestedPreviewSize(1920, 1080);
            cameraSource.setAutoFocusEnabled(true);
            this.cameraSource = cameraSource.build();
        }

        if (this.cameraSource != null) {
            surfaceView.getHolder().addCallback(new CameraSurfaceCallback(this));
        }

        detector.setProcessor(new BarcodeResultProcessor(this));

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        show();

        // Animate the scanner bar
        scanAnimator = null;
        // The bar's travel depends on the layout's final position and height, which are only known
        // after layout. So the animation is started from a one-shot global layout listener.
        scannerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ScanBarLayoutListener(this));
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back notifies onCancel before dismissing. Returning true marks every key event as
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }

        return true;
    }

    /**
     * onScanned receives every barcode found in the frame; onCancel is called on back press.
     */
    public interface ScanResultListener {
        void onScanned(SparseArray<Barcode> barcodes);

        void onCancel();
    }
}
