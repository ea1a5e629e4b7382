package app.ui;

public class ReportFormat {
}
