/*
 * Sends a log line through android.util.Log. The tag is the simple name of the source, or of the
 * source's class when an instance is passed.
 */
package app.ble.protocol;

import android.util.Log;

/** The Bluetooth code's log: the message at the given level, tagged with the source's class name. */
public class Log2 {
    public static void log(Object source, String message, int level) {
        // Static code can pass its Class itself. A null source throws here.
        Class<?> type = source instanceof Class ? (Class<?>) source : source.getClass();
        Log.println(level, type.getSimpleName(), message);
    }
}
