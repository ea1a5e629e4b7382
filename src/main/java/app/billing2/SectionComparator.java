/*
 * Orders FormSection objects by title with the case-sensitive String.compareTo, so "Zeta" sorts
 * before "alpha".
 */
package app.billing2;

import java.util.Comparator;

import app.ui.FormSection;

public class SectionComparator implements Comparator{

    public SectionComparator(QuestionnaireFetchTask task) {
    }

    @Override
    public int compare(Object o, Object t1) {
        FormSection s1 = (FormSection) o;
        FormSection s2 = (FormSection) t1;

        return s1.title.compareTo(s2.title);
    }
}
