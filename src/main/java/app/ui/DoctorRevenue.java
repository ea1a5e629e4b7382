package app.ui;

public class DoctorRevenue {
}
