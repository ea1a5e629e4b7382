package app.ui;

public class SampleModel {
}
