/*
 * Plain holder of one stored printer's fields; pageSize is the only number, and nothing here
 * checks or converts the strings.
 */
package app.ui;

/**
 * A Bluetooth printer the user added: a row of the local deviceConnected table. printerType is
 * "Bill Printer" or "Receipt Printer"; defaultName is the device's own Bluetooth name.
 */
public class PrinterDevice {
    public String printerTypeMain;
    public String printerType;
    public String printerName;
    public String macAddress;
    public int pageSize;
    public String defaultName;
}
