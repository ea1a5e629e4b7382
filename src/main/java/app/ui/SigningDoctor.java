package app.ui;

public class SigningDoctor {
}
