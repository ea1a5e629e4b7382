package app.ui;

public class Appointment {
}
