/*
 * Public-field record of one visit. startTime keeps the moment as a Date, while dateText,
 * startTimeText and endTimeText keep display strings ready to show.
 */
package app.ui;

import java.util.Date;

/**
 * A home collection visit: the patient, where and when (start time and its display texts), the
 * bill amounts and its progress flags. A viewType of 1 marks a date header row, whose dateText is
 * the header text.
 */
public class HomeCollection {
    public int id;
    public String designation;
    public String name;
    public String mobile;
    public String address;
    public String latLong;
    public Date startTime;
    public String dateText;
    public String startTimeText;
    public String endTimeText;
    /**
     * Both bill amounts are held as text, not numbers, while the three progress fields below are
     * int flags.
     */
    public String billTotalAmount;
    public String billAdvance;
    public int isPaid;
    public int inProgressFlag;
    public int completionFlag;
    public int viewType;
}
