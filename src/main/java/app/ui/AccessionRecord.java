package app.ui;

public class AccessionRecord {
}
