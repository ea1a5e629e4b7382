/*
 * After the first layout, starts an endless animation that moves the scan bar across the scanner
 * layout and back, and stores it on the dialog.
 */
package app.barcode.ui;

import android.animation.ObjectAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ScanBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BarcodeScannerDialog scanner;

    public ScanBarLayoutListener(BarcodeScannerDialog scanner2) {
        scanner = scanner2;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself at once, so the animation is built only on the first layout
        // pass.
        scanner.scannerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        scanner.scannerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        float y = scanner.scannerLayout.getY() + ((float) scanner.scannerLayout.getHeight());
        scanner.scanAnimator = ObjectAnimator.ofFloat(scanner.scannerBar, "translationY", scanner.scannerLayout.getY(), y);
        // Repeat mode 2 reverses direction each cycle and count -1 repeats forever. For y 200 and
        // height 600, the bar sweeps from 200 to 800 and back, 2500 ms each way.
        scanner.scanAnimator.setRepeatMode(2);
        scanner.scanAnimator.setRepeatCount(-1);
        scanner.scanAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scanner.scanAnimator.setDuration(2500);
        scanner.scanAnimator.start();
    }
}
