/*
 * Resets a bill history list to its refresh state when clicked. The five images are hidden and the
 * refresh icon is shown, the owner's filter is set to 3, its dialog is closed, progress is shown
 * and the bills are fetched again.
 */
package app.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class RefreshTestsClickListener2 implements View.OnClickListener {
    public final ImageView imageFifth;
    public final ImageView imageFourth;
    public final BillHistoryFragment owner;
    public final ImageView imageSecond;
    public final ImageView imageThird;
    public final ImageView imageTop;
    public final ImageView refreshIcon;

    public RefreshTestsClickListener2(BillHistoryFragment owner, ImageView imageTop, ImageView imageSecond, ImageView imageThird, ImageView imageFourth, ImageView imageFifth, ImageView refreshIcon) {
        this.owner = owner;
        this.imageTop = imageTop;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.imageFourth = imageFourth;
        this.imageFifth = imageFifth;
        this.refreshIcon = refreshIcon;
    }

    @Override
    public void onClick(View view) {
        // 8 is View.GONE and 0 is View.VISIBLE, so only the refresh icon stays on screen.
        this.imageTop.setVisibility(8);
        this.imageSecond.setVisibility(8);
        this.imageThird.setVisibility(8);
        this.imageFourth.setVisibility(8);
        this.imageFifth.setVisibility(8);
        this.refreshIcon.setVisibility(0);
        this.owner.selectedFilter = 3;
        this.owner.dialog.dismiss();
        // The progress indicator is shown before fetchBills starts so it is up while the request
        // runs.
        this.owner.showProgress();
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.owner.getActivity().getApplicationContext(), "Refreshing tests, Please wait", 1).show();
        this.owner.fetchBills();
    }
}
