/*
 * Holds one patient's details, the appointment being confirmed with its bill figures, and the
 * booked tests, all in public mutable fields. Only the species, breed and coupon fields have
 * accessors, so callers read and write everything else directly.
 */
package app.ui;

import java.util.ArrayList;

/**
 * A patient with the appointment being confirmed: the patient's details and login, the
 * appointment and its bill figures, and the tests booked.
 */
public class PatientRecord {
    public int id;
    public int userId;
    public String username, firstName, lastName, email, dateJoined;
    public String fullName, designation, sex, genderShort, age, ageInDays, dateOfBirth;
    public String contact, countryCode, city, area, height, weight, petName, profilePic;
    public String patientType, markerDetails, loginCount;
    public int isUpdated, isWaiting, newUser, loginSmsCount, tempPassword, speciesId, breedId;
    public int appointmentId;
    public String appointmentDate, appointmentDay, appointmentTime;
    /**
     * Bill figures such as advance and totalAmount are strings, so any arithmetic on them has to
     * parse them first.
     */
    public String billDate, comment, advance, discountAmount, totalAmount, couponAuth;
    /**
     * Has no initializer, so it stays null until a caller assigns a list.
     */
    public ArrayList<TestItem> testList;

    public void setSpeciesId(int speciesId) {
        this.speciesId = speciesId;
    }

    public void setBreedId(int breedId) {
        this.breedId = breedId;
    }

    public String getCouponAuth() {
        return couponAuth;
    }
}
