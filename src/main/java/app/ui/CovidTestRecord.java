package app.ui;

public class CovidTestRecord {
}
