package app.ui;

public class CashDetail {
}
