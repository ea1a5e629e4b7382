/*
 * Keeps at most one wake lock for the whole process in the static field. acquire releases any lock
 * still held before taking a new one, and release drops it and clears the field, so repeated calls
 * never stack locks.
 */
package com.cyvitia.fcm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the screen when a push notification is posted: acquire turns the screen on, and release
 * lets it go off again after the usual timeout.
 */
public abstract class WakeLocker {
    public static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        if (wakeLock != null) {
            wakeLock.release();
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and ON_AFTER_RELEASE
        // keeps it lit briefly after release; the string is the lock's tag.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "lab:push");
        // Taken with no timeout, so the screen stays on until release is called.
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        // Cleared in every case, so a second release finds null and does nothing.
        wakeLock = null;
    }
}
