package app.core.model;

public class PrinterType {
}
