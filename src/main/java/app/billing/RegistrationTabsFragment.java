/*
 * Shows two tabs, bill patient and register, and reports tab switches to the hosting activity.
 * Each tab's click handler acts only when its tab is not already selected. It swaps the two
 * background colors, updates both selection flags and calls onTypeSelected. The host must
 * implement TabSelectionListener, which onAttach enforces before any click can happen.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.cyvitia.R;

@SuppressLint("ValidFragment")
public class RegistrationTabsFragment extends Fragment {

    public View rootView;
    public LinearLayout billPatientLayout, registerLayout;
    /**
     * The bill tab starts selected, so the first click on it does nothing. Exactly one flag is 1
     * after any click.
     */
    public int billTabSelected =1, registerTabSelected = 0;
    public TabSelectionListener tabListener;

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Here we inflate the layout we created
        rootView = inflater.inflate(R.layout.fragment_left_registration, container, false);

        billPatientLayout = rootView.findViewById(R.id.layoutBillPatient);
        registerLayout = rootView.findViewById(R.id.layoutRegister);
        billPatientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check stops repeated clicks on the tab that is already active from notifying
                // the host again.
                if(billTabSelected == 0 ){

                    registerLayout.setBackgroundColor(Color.parseColor("#424242"));
                    billPatientLayout.setBackgroundColor(Color.parseColor("#626262"));
                    billTabSelected =1;
                    registerTabSelected = 0;
                    // Position 0 means the bill patient tab and 1 means the register tab.
                    tabListener.onTypeSelected(0);
                }
            }
        });
        registerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(registerTabSelected  == 0){
                    billPatientLayout.setBackgroundColor(Color.parseColor("#424242"));
                    registerLayout.setBackgroundColor(Color.parseColor("#626262"));
                    billTabSelected =0;
                    registerTabSelected = 1;
                    tabListener.onTypeSelected(1);
                }
            }
        });

        return rootView;
    }

    public interface TabSelectionListener {
        void onTypeSelected(int position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            tabListener = (TabSelectionListener) context;
        } catch (ClassCastException e) {
            // A host that does not implement the interface fails here with a ClassCastException
            // naming the host.
            throw new ClassCastException(context.toString() + " must implement OnListItemSelectedListener");
        }
    }
}
