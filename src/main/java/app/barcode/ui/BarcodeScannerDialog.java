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

import d.g.b.a.n.g50;
import d.g.b.a.n.i50;

/**
 * Full-screen scanner that shows itself from the constructor, so callers set listener afterwards.
 * context must be an Activity, since the callbacks cast it.
 */
public class BarcodeScannerDialog extends Dialog implements DialogInterface.OnKeyListener {
    public Context context;
    public d.g.b.a.s.d.b_2 detector;
    public d.g.b.a.s.a cameraSource;
    public SurfaceView surfaceView = null;
    public View scannerLayout;
    public View scannerBar;
    public RelativeLayout barcodeView;
    public int scanMode = 1;
    public ScanResultListener listener = null;
    public ObjectAnimator scanAnimator;

    public BarcodeScannerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.barcode_layout);
        setOnKeyListener(this);

        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        scannerLayout = (View) findViewById(R.id.scannerLayout);
        scannerBar = (View) findViewById(R.id.scannerBar);
        barcodeView = findViewById(R.id.barcode_view);


        Context detectorContext = getContext();
        g50 detectorOptions = new g50();
        detectorOptions.b = 1895;
        i50 nativeDetector = new i50(detectorContext, detectorOptions);
        detector = new d.g.b.a.s.d.b_2(nativeDetector, null);

        if (!detector.c.a()) {
            Toast.makeText(getContext(), "Could not decode", Toast.LENGTH_LONG).show();
        } else {
            scannerLayout.post(new HeightLogger(this));

            Context sourceContext = this.context;
            d.g.b.a.s.d.b_2 detector = this.detector;
            d.g.b.a.s.a cameraSource = new d.g.b.a.s.a(null);
            if (sourceContext == null) {
                throw new IllegalArgumentException("No context supplied.");
            }
            if (detector == null) {
                throw new IllegalArgumentException("No detector supplied.");
            }
            cameraSource.a = sourceContext;
            cameraSource.h = 1920;
            cameraSource.i = 1080;
            cameraSource.j = true;
            cameraSource.m = cameraSource.new b_2(detector);
            this.cameraSource = cameraSource;
        }

        surfaceView.getHolder().addCallback(new CameraSurfaceCallback(this));

        detector.a(new BarcodeResultProcessor(this));

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Shown before the layout listener is added. The bar animation starts on the first layout
        // after this.
        show();

        // Animate the scanner bar
        scanAnimator = null;
        scannerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ScanBarLayoutListener(this));
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back reports onCancel before dismissing. Results are delivered through onScanned
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        }

        // Returning true consumes every key, not only back.
        return true;
    }

    public interface ScanResultListener {
        /**
         * Receives every barcode found in one frame, not just the first.
         */
        void onScanned(SparseArray<d.g.b.a.s.d.a> barcodes);

        void onCancel();
    }
}
