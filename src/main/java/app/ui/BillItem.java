package app.ui;

public class BillItem {
}
