package app.ui;

public class PatientInfo {
}
