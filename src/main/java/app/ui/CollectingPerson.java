/*
 * Public-field holder that sorts by name. Names that differ only in letter case compare as equal,
 * and a null name on either side throws.
 */
package app.ui;

/**
 * A lab user who collects samples at patients' homes: a row of the local collectingPeronInfo
 * table, keyed by the person's lab user id.
 */
public class CollectingPerson implements Comparable<CollectingPerson> {
    public int labUserId;
    public String name;
    public String contact;
    public String email;

    /** Lists of collecting persons sort by name, ignoring case. */
    @Override
    public int compareTo(CollectingPerson other) {
        return name.compareToIgnoreCase(other.name);
    }
}
