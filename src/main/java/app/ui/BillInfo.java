package app.ui;

public class BillInfo {
}
