/*
 * A plain holder that pairs a printer type's numeric id with its display name.
 */
package app.core.model;

/** A printer model the printer setup offers: a row of the local savePrinterSettings table. */
public class PrinterType {
    public int id;
    public String name;
}
