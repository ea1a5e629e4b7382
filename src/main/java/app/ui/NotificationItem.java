/*
 * Public-field record. date and detail are plain strings, and the long reportId ties the entry to
 * its report.
 */
package app.ui;

/**
 * One entry of the doctor's notification history: the report it is about and how it is shown.
 */
public class NotificationItem {
    public long reportId;
    public String reportName;
    public String name;
    public String designation;
    /** 0 while unread. */
    public int readStatus;
    public String detail;
    public String date;
}
