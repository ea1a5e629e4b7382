// Stand-in for Fabric (io.fabric.sdk.android), the analytics/crash-report kit loader, which no registry
// here serves: analytics is an outside service, so it does nothing. Only the members the app calls.
package io.fabric.sdk.android;

/** A part that Fabric starts. */
public abstract class Kit {
}
