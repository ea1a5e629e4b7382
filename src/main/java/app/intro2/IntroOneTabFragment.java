/*
 * Static intro page that inflates fragment_intro_one_tab unattached; the class holds no state.
 */
package app.intro2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyvitia.R;

public class IntroOneTabFragment extends Fragment {


    /**
     * Fragments are re-instantiated through this no-argument constructor when the framework
     * restores them.
     */
    public IntroOneTabFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_intro_one_tab, container, false);
    }

}
