/*
 * Ties the camera source to the lifetime of the preview surface. The camera starts once the
 * surface exists, provided the camera permission is held, and stops when the surface is destroyed.
 */
package app.barcode.ui;

import android.app.Activity;
import android.view.SurfaceHolder;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;

public class CameraSurfaceCallback implements SurfaceHolder.Callback {
    public final BarcodeScannerDialog scanner;

    public CameraSurfaceCallback(BarcodeScannerDialog scanner2) {
        scanner = scanner2;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // Without the permission, it is requested with scanMode as the request code, and the
            // preview is not started here. An IOException from start is only printed.
            if (ContextCompat.checkSelfPermission(scanner.context, "android.permission.CAMERA") == 0) {
                scanner.cameraSource.start(scanner.surfaceView.getHolder());
            } else {
                ActivityCompat.requestPermissions((Activity) scanner.context, new String[]{"android.permission.CAMERA"}, scanner.scanMode);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        scanner.cameraSource.stop();
    }
}
