/*
 * Links a scan to its ScanSession and records whether any advertisement came in. receivedScan is
 * volatile, so a write from the scan callback's thread is seen by other threads.
 */
package app.ble.protocol;

import app.ble.ScanSession;

/** The LE scan: the session it runs for, and whether any advertisement has come in. */
public class BleScanner {
    public volatile boolean receivedScan;
    public ScanSession session;
}
