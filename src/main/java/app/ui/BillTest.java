package app.ui;

public class BillTest {
}
