/*
 * Reads lists of BluetoothGattService from the process-wide SharedCache map, creating that shared
 * instance on first construction when none exists yet.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GattServiceCache {

    public app.ble.gatt.SharedCache sharedCache;

    public int count;
    public String cacheKey = "GattServices";
    public UUID serviceUuid;

    public ArrayList<BluetoothGattService> services;

    public GattServiceCache() {
        // lazily create the shared cache singleton
        SharedCache cache = SharedCache.instance;
        if (cache == null) {
            cache = new SharedCache();
            SharedCache.instance = cache;
        }
        sharedCache = cache;
    }

    public List<BluetoothGattService> getCachedServices(String cacheKey) {

        // Looks up the key passed in, not the cacheKey field it shadows; an absent key gives null,
        // and a stored value is cast unchecked to a list.
        if ((sharedCache != null) && (sharedCache.entries.containsKey(cacheKey))) {
            return (List<BluetoothGattService>) sharedCache.entries.get(cacheKey);
        } else {
            return null;
        }
    }
}
