package app.ui;

public class BillRecord {
}
