package app.ui;

public class FinanceItem {
}
