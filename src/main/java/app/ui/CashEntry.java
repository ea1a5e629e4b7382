package app.ui;

public class CashEntry {
}
