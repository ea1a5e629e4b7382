/*
 * Dialog button handler that submits the questionnaire's pending survey through the static
 * CovidQuestionnaire.submitPendingSurvey; it ignores which button was pressed.
 */
package app.ui;

import android.content.DialogInterface;

import com.cyvitia.CovidQuestionnaire;

public class CovidQuestionnaireConfirmListener implements DialogInterface.OnClickListener {
    public final CovidQuestionnaire questionnaire;

    public CovidQuestionnaireConfirmListener(CovidQuestionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CovidQuestionnaire.submitPendingSurvey(questionnaire);
    }
}
