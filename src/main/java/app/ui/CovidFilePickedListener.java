/*
 * Receives the tag of an uploaded file from ImagePreviewDialog and stores it on the questionnaire.
 * It then shows the next button and the attached image, closes the picker, and loads the image
 * from AppUtils.imageBaseUrl followed by the tag.
 */
package app.ui;

import android.view.View;

import com.cyvitia.CovidQuestionnaire;

import app.barcode.ui.ImagePreviewDialog;
import app.util.AppUtils;
import app.util.ImageLoadTask;

public class CovidFilePickedListener implements ImagePreviewDialog.UploadCallback {
    public final CovidQuestionnaire questionnaire;
    public final ImagePreviewDialog picker;

    public CovidFilePickedListener(CovidQuestionnaire questionnaire, ImagePreviewDialog picker) {
        this.questionnaire = questionnaire;
        this.picker = picker;
    }

    @Override
    public void onUploaded(String tag) {
        questionnaire.pendingTag = tag;
        questionnaire.nextButton.setVisibility(View.VISIBLE);
        // The scroll is posted so that it runs after layout has measured the newly visible button;
        // scrolling at once could stop short of the new bottom.
        questionnaire.scrollView.post(new Runnable() {
            @Override
            public void run() {
                questionnaire.scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
        questionnaire.attachFileButton.setText("Reattach File");
        picker.dismiss();
        questionnaire.attachedImage.setVisibility(View.VISIBLE);
        // This reads the pendingTag set above, so the URL is the base URL with the tag appended;
        // the first ImageLoadTask argument is null.
        new ImageLoadTask(null, questionnaire.attachedImage).execute(AppUtils.imageBaseUrl + questionnaire.pendingTag);
    }
}
