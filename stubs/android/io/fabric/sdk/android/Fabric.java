// Stand-in for Fabric (io.fabric.sdk.android), the analytics/crash-report kit loader, which no registry
// here serves: analytics is an outside service, so it does nothing. Only the members the app calls.
package io.fabric.sdk.android;

import android.content.Context;

/** Starts the kits the app names; here there is nothing to start. */
public class Fabric {
    private static Fabric instance;

    /**
     * The kits are ignored; Fabric would initialize each.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
