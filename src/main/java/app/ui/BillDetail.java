package app.ui;

public class BillDetail {
}
