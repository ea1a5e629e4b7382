/*
 * Public-field holder of an id and a name, with no logic.
 */
package app.ui;

/** A speciality a centre can offer: a row of the local centrespecialitylist table. */
public class CentreSpeciality {
    public int specialityId;
    public String specialityName;
}
