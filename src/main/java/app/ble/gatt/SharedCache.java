/*
 * Holds a raw shared HashMap; GattServiceCache creates the static instance lazily.
 */
package app.ble.gatt;

import java.util.HashMap;

public class SharedCache {
    public static SharedCache instance;
    public HashMap entries = new HashMap();
}
