/*
 * Public-field record whose setters only assign. designation has no setter, so callers write that
 * field directly, and only name and sex have getters.
 */
package app.ui;

/** A registered patient as the patient search and report screens receive it. */
public class PatientInfo {
    public int id;
    public String fullName;
    public String age;
    public String sex;
    public String contact;
    public String designation;
    public String labPatientId;
    /**
     * labUserId is an int, while labPatientId, age and patientType are strings.
     */
    public int labUserId;
    public String patientType;

    /**
     * Returns fullName; there is no separate name field.
     */
    public String getName() {
        return fullName;
    }

    public String getSex() {
        return sex;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setLabUserId(int labUserId) {
        this.labUserId = labUserId;
    }

    public void setPatientType(String patientType) {
        this.patientType = patientType;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setLabPatientId(String labPatientId) {
        this.labPatientId = labPatientId;
    }
}
