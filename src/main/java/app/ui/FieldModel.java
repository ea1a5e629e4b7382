package app.ui;

public class FieldModel {
}
