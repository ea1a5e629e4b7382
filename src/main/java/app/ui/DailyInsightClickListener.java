/*
 * Click handler for the settings screen's default-preference choice. It stores 2 under
 * "defaultPref", hides the first image and shows the second, starts Daily_Insight_Activity from
 * the Settings activity, and then closes defaultPrefDialog.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cyvitia.Settings;
import com.cyvitia.daily_insight.Daily_Insight_Activity;

import app.support.RequestBuilder;

public class DailyInsightClickListener implements View.OnClickListener {
    public final Settings settings;
    public final ImageView firstImage;
    public final ImageView secondImage;

    @Override
    public void onClick(View view) {
        Intent intent;
        // The preference is written before the activity launch, so the stored value does not
        // depend on the launch succeeding.
        RequestBuilder.putInt(this.settings.prefs, "defaultPref", 2);
        this.firstImage.setVisibility(View.INVISIBLE);
        this.secondImage.setVisibility(View.VISIBLE);
        intent = new Intent(this.settings, Daily_Insight_Activity.class);
        intent.setFlags(335577088);
        this.settings.startActivity(intent);
        // The dialog is dismissed only after the start request, as the last step.
        this.settings.defaultPrefDialog.dismiss();
    }

    public DailyInsightClickListener(Settings settings, ImageView firstImage, ImageView secondImage) {
        super();
        this.settings = settings;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
    }
}
