/*
 * Acts as a preview-dialog listener that only holds the CovidQuestionnaire given at construction.
 * The class body adds nothing beyond that constructor.
 */
package app.ui;

import com.cyvitia.CovidQuestionnaire;

import app.barcode.ui.ImagePreviewDialog;

public class CovidAnswerListener implements ImagePreviewDialog.PreviewListener {
    public final CovidQuestionnaire questionnaire;

    public CovidAnswerListener(CovidQuestionnaire questionnaire) {
        super();
        this.questionnaire = questionnaire;
    }
}
