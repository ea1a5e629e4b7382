/*
 * Static intro page that only inflates fragment_centre_feed_first_intro, without attaching it, and
 * keeps the result.
 */
package app.intro2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyvitia.R;

public class CentreFeedFirstIntroFragment extends Fragment {


    public CentreFeedFirstIntroFragment() {
        // Required public constructor
    }

    /**
     * Holds the most recent inflated view. It is reassigned on each onCreateView call and never
     * cleared in this class.
     */
    public View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return rootView=inflater.inflate(R.layout.fragment_centre_feed_first_intro, container, false);
    }

}
