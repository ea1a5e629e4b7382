/*
 * Holds the signed-in doctor's stored columns and a set of int flags as public fields. Only three
 * of the flags have getters; the rest are read through the fields.
 */
package app.ui;

/**
 * The signed-in doctor: the row of the local doctor table, filled at login from loginDocInfo or
 * copied from the chosen lab by DatabaseHelper.updateDoctorFromLab. The int flags after the stored
 * columns are read by the screens but never stored, so they keep 0.
 */
public class ReportConfig {
    /**
     * id and the other ints read 0 on an unfilled object, while the String columns read null.
     */
    public int id;
    public String name;
    public String signature;
    public String email;
    public int isReferral;
    public String contact;
    public String username;
    public String signed;
    public String submitted;
    public int isDefault;
    public int loginLabId;
    public String loginLabName;
    public String loginLabArea;
    public String labContact;
    public String labLogo;

    /**
     * A screen testing any of these for 1 sees it unset unless code outside this class writes it.
     */
    public int accessLevel, centreFeedFlag, chief, doctorFlag, doctorType, editDisabled,
            financeEnabled, financeFlag, licenseType, mode, role, submitAllowed, revenueRestricted,
            teleconsultEnabled, teleconsultFlag, approveDisabled, listMode, reportType;

    public int getApproveDisabled() {
        return approveDisabled;
    }

    public int getListMode() {
        return listMode;
    }

    public int getReportType() {
        return reportType;
    }
}
