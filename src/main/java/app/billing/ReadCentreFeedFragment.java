/*
 * Shows one feed item: its title, description, organization, date, an optional image and an icon
 * for its category. Values arrive through the constructor and are copied into the views in
 * onCreateView. Tablet and phone layouts differ only in how the screen is titled. Tapping the
 * image opens a full-screen zoomable preview.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.R;

import app.support.RequestBuilder;
import app.util.AppUtils;
import app.util.ImageLoadTask;
import uk.co.senab.photoview.PhotoViewAttacher;

@SuppressLint("ValidFragment")
public class ReadCentreFeedFragment extends Fragment {

    public View rootView;
    public TextView dateText, organizationText, titleText, descriptionText;
    public ImageView feedImage, categoryIcon;
    public LinearLayout imageLayout;
    public Context context;
    public boolean isTablet;
    public int category;
    public String title, description, organization, feedId, date ;

    @SuppressLint("ValidFragment")
    public ReadCentreFeedFragment(){}

    @SuppressLint("ValidFragment")
    public ReadCentreFeedFragment(String title, String description, String organization, String feedId, String date, int category) {
        this.title = title;
        this.description = description;
        this.organization = organization;
        this.feedId = feedId;
        this.date = date;
        this.category = category;
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Here we inflate the layout we created
        rootView = inflater.inflate(R.layout.fragment_read_centre_feed, container, false);
        // The tablet choice comes from a boolean resource. isPortrait is read but not used here.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait = getResources().getBoolean(R.bool.isPortrait);
        context = getActivity();

        dateText = (TextView) rootView.findViewById(R.id.txtShowdate);
        organizationText = (TextView) rootView.findViewById(R.id.txtShoworg);
        titleText = (TextView) rootView.findViewById(R.id.txtShowTitle);
        descriptionText = (TextView) rootView.findViewById(R.id.txtShowDesc);
        feedImage = (ImageView) rootView.findViewById(R.id.imgShowImage);
        categoryIcon = (ImageView) rootView.findViewById(R.id.imgfeedsCategory);
        imageLayout = (LinearLayout) rootView.findViewById(R.id.layoutImageview);

        // On tablets the host activity's secondary toolbar is shown and titled. On phones the
        // action bar is titled instead, or hidden when there is an image.
        if (isTablet) {
            LinearLayout toolbar = (LinearLayout)getActivity().findViewById(R.id.layoutSecondaryToolbar);
            // With no feedId there is no image to fetch, so the image area stays hidden.
            if (feedId == null) {
                imageLayout.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                TextView textView = (TextView)getActivity().findViewById(R.id.txtPatientName);
                textView.setTypeface(AppUtils.getTypeface(context));
                textView.setText("Read Updates");
            } else {
                try {
                    imageLayout.setVisibility(View.GONE);
                    toolbar.setVisibility(View.VISIBLE);
                    TextView textView = (TextView)getActivity().findViewById(R.id.txtPatientName);
                    textView.setTypeface(AppUtils.getTypeface(context));
                    textView.setText("Read Updates");
                    // The image URL is the shared base URL followed by the feed id, e.g. base +
                    // "42" for id 42. The area is hidden first and shown only after the load
                    // starts, so an exception thrown before that line leaves it hidden.
                    new ImageLoadTask(null, feedImage).execute(AppUtils.imageBaseUrl + feedId);
                    imageLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (feedId == null) {
            imageLayout.setVisibility(View.GONE);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Read Updates");
        } else {
            try {
                imageLayout.setVisibility(View.GONE);
                new ImageLoadTask(null, feedImage).execute(AppUtils.imageBaseUrl + feedId);
                ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
                imageLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The text views are filled and the preview is enabled only when a date was supplied.
        // Otherwise the layout's default text remains.
        if (date != null) {
            descriptionText.setText(description);
            titleText.setText(title);
            organizationText.setText(organization);
            dateText.setText(date);
            feedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Dialog dialog = new Dialog(getActivity());
                    ImageView image = (ImageView) RequestBuilder.inflateDialogView(dialog, 1, R.layout.previewimage, R.id.imgViewPreview);
                    // The preview reuses whatever drawable the feed image holds at tap time, so
                    // tapping before the download finishes shows the placeholder or nothing.
                    image.setImageDrawable(feedImage.getDrawable());
                    // PhotoViewAttacher adds pinch-zoom and panning to the preview image.
                    new PhotoViewAttacher(image);
                    dialog.show();
                    // The window size is set after show(). Here -1 means MATCH_PARENT, so the
                    // dialog fills the screen, and ColorDrawable(0) makes its background
                    // transparent.
                    dialog.getWindow().setLayout(-1, -1);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                }
            });
        }

        // Categories 1 to 4 pick an icon. Any other value, including the default 0, leaves the
        // icon the layout defines.
        switch (category){
            case 1: categoryIcon.setImageResource(R.drawable.ic_important);
                break;

            case 2: categoryIcon.setImageResource(R.drawable.ic_information);
                break;

            case 3: categoryIcon.setImageResource(R.drawable.ic_promotional);
                break;

            case 4: categoryIcon.setImageResource(R.drawable.ic_warning);
                break;
        }
        return rootView;
    }
}
