/*
 * Plain record with public fields, where doctorAmount is a whole-number int.
 */
package app.ui;

/** The amount billed for one referring doctor in the chosen period. */
public class DoctorRevenue {
    public String name;
    public int doctorAmount;
}
