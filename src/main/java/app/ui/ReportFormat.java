/*
 * Carries one report-format line as public fields with bean-style accessors. Nothing validates or
 * converts values, so a setter stores exactly what it gets and a getter returns it unchanged. Ints
 * are flags or ids and start at 0; strings start at null.
 */
package app.ui;

/**
 * A line of a report format: the test, its unit, the normal ranges (male, female, other) and
 * how the line is shown and entered (style, list, file input, graph, description flags).
 */
public class ReportFormat {
    /**
     * Flags are ints rather than booleans, so callers compare them with 1.
     */
    public int id, index, order, descriptionFlag, fileInput, isGraph, styleFlag, otherFlag,
            listField, highlightFlag, isDisable, optionalField, ageFlag, image, isEmail, isSms,
            isInterpretation, reportFormatForId, underlineFlag;
    /**
     * Bounds are kept as strings, so any comparison with a value needs parsing first, and an unset
     * bound reads null.
     */
    public String testName, testUnit, lowerBoundMale, lowerBoundFemale, upperBoundMale,
            upperBoundFemale, otherMale, otherFemale, defaultDescription, chartImage, lastUpdated;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * index ties a format line to a report value: ReportFragment shows a value under each format
     * whose index equals the value's own index.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * order has only a setter; it is read through the public field.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestUnit() {
        return testUnit;
    }

    public void setTestUnit(String testUnit) {
        this.testUnit = testUnit;
    }

    public String getLowerBoundMale() {
        return lowerBoundMale;
    }

    public void setLowerBoundMale(String lowerBoundMale) {
        this.lowerBoundMale = lowerBoundMale;
    }

    public String getLowerBoundFemale() {
        return lowerBoundFemale;
    }

    public void setLowerBoundFemale(String lowerBoundFemale) {
        this.lowerBoundFemale = lowerBoundFemale;
    }

    public String getUpperBoundMale() {
        return upperBoundMale;
    }

    public void setUpperBoundMale(String upperBoundMale) {
        this.upperBoundMale = upperBoundMale;
    }

    public String getUpperBoundFemale() {
        return upperBoundFemale;
    }

    public void setUpperBoundFemale(String upperBoundFemale) {
        this.upperBoundFemale = upperBoundFemale;
    }

    public String getOtherMale() {
        return otherMale;
    }

    public void setOtherMale(String otherMale) {
        this.otherMale = otherMale;
    }

    public String getOtherFemale() {
        return otherFemale;
    }

    public void setOtherFemale(String otherFemale) {
        this.otherFemale = otherFemale;
    }

    public String getDefaultDescription() {
        return defaultDescription;
    }

    public void setDefaultDescription(String defaultDescription) {
        this.defaultDescription = defaultDescription;
    }

    public int getDescriptionFlag() {
        return descriptionFlag;
    }

    public void setDescriptionFlag(int descriptionFlag) {
        this.descriptionFlag = descriptionFlag;
    }

    /**
     * fileInput 1 marks a line whose value is an image; ReportFragment opens the image choice for
     * such a row instead of the entry dialog.
     */
    public int getFileInput() {
        return fileInput;
    }

    public void setFileInput(int fileInput) {
        this.fileInput = fileInput;
    }

    /**
     * Named for the graph flag but backed by isGraph; ReportFragment leaves out of its rows every
     * format whose isGraph is 1.
     */
    public int getGraphFlag() {
        return isGraph;
    }

    public void setGraphFlag(int isGraph) {
        this.isGraph = isGraph;
    }

    public int getStyleFlag() {
        return styleFlag;
    }

    public void setStyleFlag(int styleFlag) {
        this.styleFlag = styleFlag;
    }

    public int getOtherFlag() {
        return otherFlag;
    }

    public void setOtherFlag(int otherFlag) {
        this.otherFlag = otherFlag;
    }

    public int getListField() {
        return listField;
    }

    public void setListField(int listField) {
        this.listField = listField;
    }

    /**
     * The setters from here on have no matching getters, so their fields are read directly.
     */
    public void setHighlightFlag(int highlightFlag) {
        this.highlightFlag = highlightFlag;
    }

    public void setIsDisable(int isDisable) {
        this.isDisable = isDisable;
    }

    public void setOptionalField(int optionalField) {
        this.optionalField = optionalField;
    }

    public void setAgeFlag(int ageFlag) {
        this.ageFlag = ageFlag;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setIsEmail(int isEmail) {
        this.isEmail = isEmail;
    }

    public void setIsSms(int isSms) {
        this.isSms = isSms;
    }

    public void setIsInterpretation(int isInterpretation) {
        this.isInterpretation = isInterpretation;
    }

    public void setReportFormatForId(int reportFormatForId) {
        this.reportFormatForId = reportFormatForId;
    }

    public void setUnderlineFlag(int underlineFlag) {
        this.underlineFlag = underlineFlag;
    }

    public void setChartImage(String chartImage) {
        this.chartImage = chartImage;
    }

    /**
     * Stored as given; no date format is checked.
     */
    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
