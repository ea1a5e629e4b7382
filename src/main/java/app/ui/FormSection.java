package app.ui;

public class FormSection {
}
