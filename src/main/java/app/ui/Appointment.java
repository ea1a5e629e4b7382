/*
 * Public-field data holder with no logic. The flags isBilled, isConfirmed, isDone and status are
 * ints, while billId, the dates, the time and the patient's age are strings.
 */
package app.ui;

/** An appointment a patient booked, with the patient's details as the appointment lists show them. */
public class Appointment {
    public int id;
    public int labId;
    public String title;
    public String description;
    public String referenceId;
    public String billId;
    public String startDate;
    public String appointmentDate;
    public String appointmentTime;
    public int isBilled;
    public int isConfirmed;
    public int isDone;
    public int status;
    public int patientId;
    public int labUserId;
    public String patientName;
    public String patientAge;
    public String patientGender;
    public String patientContact;
    public String patientEmail;
}
