package app.signup.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.cyvitia.R;

/**
 * Shows one sign-up intro image.
 */
@SuppressLint("ValidFragment")
public class IntroFragment extends Fragment {

    public ImageView imageView;
    public View rootView;
    public int imageRes;

    /** Used when the system makes the page again; the image comes back from the arguments. */
    public IntroFragment() {
    }

    /**
     * context is ignored and only the image resource is kept, in the arguments too.
     */
    @SuppressLint("ValidFragment")
    public IntroFragment(Context context, int res) {
        imageRes = res;
        Bundle arguments = new Bundle();
        arguments.putInt("imageRes", res);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // false: the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.layout_fragment_signup_intro,
                container, false);
        imageView = (ImageView) rootView.findViewById(R.id.imgSignUp);
        imageRes = getArguments().getInt("imageRes");
        imageView.setImageResource(imageRes);
        return rootView;
    }
}
