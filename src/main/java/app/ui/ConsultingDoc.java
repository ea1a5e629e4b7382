/*
 * Public-field holder linking a doctor's id and name to a lab id.
 */
package app.ui;

/** A consulting doctor of a lab: a row of the local consultingDocList table. */
public class ConsultingDoc {
    public int docId;
    public String docName;
    public int labId;
}
