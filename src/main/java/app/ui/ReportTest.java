package app.ui;

public class ReportTest {
}
