package app.ui;

public class BillEntry {
}
