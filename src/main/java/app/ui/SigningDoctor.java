/*
 * Public fields with setters but no getters. A slot that is never set keeps Java's default of 0,
 * which is the same value as an explicitly empty slot.
 */
package app.ui;

/** The up to four doctors who sign a report (0 for an empty slot). */
public class SigningDoctor {
    public int doctorId1, doctorId2, doctorId3, doctorId4;

    public void setDoctorId1(int doctorId1) {
        this.doctorId1 = doctorId1;
    }

    public void setDoctorId2(int doctorId2) {
        this.doctorId2 = doctorId2;
    }

    public void setDoctorId3(int doctorId3) {
        this.doctorId3 = doctorId3;
    }

    public void setDoctorId4(int doctorId4) {
        this.doctorId4 = doctorId4;
    }
}
