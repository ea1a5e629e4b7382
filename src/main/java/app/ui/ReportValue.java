package app.ui;

public class ReportValue {
}
