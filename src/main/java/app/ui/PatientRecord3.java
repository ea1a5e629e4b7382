package app.ui;

public class PatientRecord3 {
}
