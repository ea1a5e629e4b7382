/*
 * Adds a new ID proof row to the registration form on each tap. The row is inflated against
 * idProofLayout, then added explicitly, and its cancel area removes that exact row. Each tap makes
 * an independent row, so several can exist at once.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvitia.DrawerOptionActivities.RegistrationNew;
import com.cyvitia.R;

public class RegistrationAddIdProofListener implements View.OnClickListener {
    public final RegistrationNew activity;

    public RegistrationAddIdProofListener(RegistrationNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Passing false applies the parent's layout params without attaching, so the addView below
        // adds the row once.
        final View addView = activity.getLayoutInflater().inflate(R.layout.layout_inflate_id_proof,
                activity.idProofLayout, false);
        EditText editTextIDName = (EditText) addView.findViewById(R.id.editTextIDName);
        LinearLayout uploadId = (LinearLayout) addView.findViewById(R.id.layoutUploadId);
        LinearLayout cancelId = (LinearLayout) addView.findViewById(R.id.layoutCancel);
        activity.idProofLayout.addView(addView);
        cancelId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addView is captured by the inner listener, so each cancel area removes only its
                // own row.
                activity.idProofLayout.removeView(addView);
            }
        });
    }
}
