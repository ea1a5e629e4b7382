package app.ui;

public class HomeCollection {
}
