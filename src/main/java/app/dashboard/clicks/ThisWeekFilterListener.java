/*
 * Click handler for the "This Week" option in the multicentre dashboard's filter dialog. It shows
 * only the seventh of the seven icons and stores 3 as the multicenter waiting-list preference. It
 * then retitles the action bar and closes the settings dialog. Finally it resets two fields on the
 * fragment and reloads patient data behind a toast asking the user to wait.
 */
package app.dashboard.clicks;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

public class ThisWeekFilterListener implements View.OnClickListener {
    public final MulticentreDashboardFragment host;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;
    public final ImageView sixthIcon;
    public final ImageView seventhIcon;

    public ThisWeekFilterListener(MulticentreDashboardFragment multicentreDashboardFragment, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5, ImageView imageView6, ImageView imageView7) {
        this.host = multicentreDashboardFragment;
        this.firstIcon = imageView;
        this.secondIcon = imageView2;
        this.thirdIcon = imageView3;
        this.fourthIcon = imageView4;
        this.fifthIcon = imageView5;
        this.sixthIcon = imageView6;
        this.seventhIcon = imageView7;
    }

    @Override
    public void onClick(View v) {
        // Every icon is set explicitly, so whichever marker an earlier choice showed is hidden.
        firstIcon.setVisibility(View.GONE);
        secondIcon.setVisibility(View.GONE);
        thirdIcon.setVisibility(View.GONE);
        fourthIcon.setVisibility(View.GONE);
        fifthIcon.setVisibility(View.GONE);
        sixthIcon.setVisibility(View.GONE);
        seventhIcon.setVisibility(View.VISIBLE);

        // LastSevenDaysFilterListener stores 7 here instead. The cast after this requires the
        // host's activity to be an AppCompatActivity with a support action bar.
        host.database.setMulticenterWaitingListPref(3);
        ((AppCompatActivity) host.getActivity()).getSupportActionBar().setTitle("This Week");

        host.settingsDialog.dismiss();
        // lastFilterType and progressShown are both cleared before reloadPatients runs.
        host.lastFilterType = 0;
        host.progressShown = 0;
        Toast.makeText(host.context, "Refreshing tests, Please wait", Toast.LENGTH_LONG).show();
        host.reloadPatients();
    }
}
