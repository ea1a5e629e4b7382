/*
 * Plain data holder whose fields are public and also reached through getters and setters, except
 * order, which only has a setter. The value is held as a String and is not parsed here. highlight
 * is an int flag rather than a boolean.
 */
package app.ui;

/**
 * A value entered on a lab report, for the report format line with the same index (or id,
 * formatId). highlight 1 marks a value outside its range.
 */
public class ReportValue {
    public int formatId;
    public int index;
    public int order;
    public String value;
    public int highlight;

    public int getFormatId() {
        return formatId;
    }

    public void setFormatId(int formatId) {
        this.formatId = formatId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getHighlight() {
        return highlight;
    }

    public void setHighlight(int highlight) {
        this.highlight = highlight;
    }
}
