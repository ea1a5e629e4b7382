package app.ui;

public class CountryCode {
}
