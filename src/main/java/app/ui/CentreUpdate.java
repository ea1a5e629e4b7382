/*
 * Public-field holder; date and time are separate strings and category is an int.
 */
package app.ui;

/** A post of the centre feed: its text, category, image, centre and when it was posted. */
public class CentreUpdate {
    public int id;
    public int category;
    public String title;
    public String description;
    public String imageUrl;
    public String labName;
    public String date;
    public String time;
}
