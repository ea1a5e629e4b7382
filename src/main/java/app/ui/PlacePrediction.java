/*
 * Holds one place suggestion as three public strings, with no behaviour.
 */
package app.ui;

/** An address suggestion of the places lookup: the full text and its area and city parts. */
public class PlacePrediction {
    public String description;
    public String area;
    public String city;
}
