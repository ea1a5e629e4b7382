package app.ui;

public class PatientRecord4 {
}
