/*
 * Holds one section's texts, its hidden and showDescription flags, and its question list. The
 * constructor stores the list reference it is given, so questions added to that list later appear
 * in the section too.
 */
package app.ui;

import java.util.ArrayList;

/** A section of the COVID-19 questionnaire and its questions. */
public class FormSection {
    public String label;
    public String title;
    public String description;
    public boolean hidden;
    public boolean showDescription;
    public ArrayList<FieldType> sectionFields;

    public FormSection(String label, String title, String description, boolean hidden,
                       boolean showDescription, ArrayList<FieldType> sectionFields) {
        this.label = label;
        this.title = title;
        this.description = description;
        this.hidden = hidden;
        this.showDescription = showDescription;
        this.sectionFields = sectionFields;
    }
}
