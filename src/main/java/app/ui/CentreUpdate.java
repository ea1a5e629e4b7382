package app.ui;

public class CentreUpdate {
}
