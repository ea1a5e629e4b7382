/*
 * Shows one update passed in through the launching intent's extras: title, description,
 * organisation, date, an optional image path and a category number. With an image path, the
 * picture is loaded in the background from the base URL plus that path, and the toolbar becomes
 * transparent and untitled. Without one, the image area is hidden and the toolbar is titled "Read
 * Updates". Tapping the picture opens a full-screen dialog that reuses the loaded drawable with
 * PhotoViewAttacher, and the toolbar's home item acts as back.
 */
package com.cyvitia;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.senab.photoview.PhotoViewAttacher;
import app.util.AppUtils;
import app.util.ImageLoadTask;

/**
 * Every value and view is kept in a public field and filled once in onCreate.
 */
public class ReadCentreUpdates extends AppCompatActivity {

    public String title, desc, imageUrl,org,date;
    public int category;
    public TextView dateView,orgView,titleView, descriptionView;
    public ImageView showImage,categoryImage;
    public Toolbar toolbar;
    public Bundle extras;
    public Context context;
    public LinearLayout imageLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.readupdateslayout);
        context = this;
        dateView = (TextView)findViewById(R.id.txtShowdate);
        orgView = (TextView)findViewById(R.id.txtShoworg);
        titleView = (TextView) findViewById(R.id.txtShowTitle);
        descriptionView = (TextView) findViewById(R.id.txtShowDesc);
        showImage = (ImageView) findViewById(R.id.imgShowImage);
        categoryImage = (ImageView)findViewById(R.id.imgfeedsCategory);
        // Disabled views do not deliver clicks, so the preview listener below only fires once
        // something enables the image; nothing in this class does.
        showImage.setEnabled(false);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        imageLayout = (LinearLayout)findViewById(R.id.layoutImageview);


        // setStatusBarColor exists only from Lollipop on. The colour shows only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.blue_900));
        }



        // The extras must be present. A missing string key gives null text, and a missing
        // "category" gives 0, which matches no icon case.
        extras = getIntent().getExtras();
        title = extras.getString("Title");
        desc = extras.getString("Desc");
        imageUrl = extras.getString("Img");
        org=extras.getString("Org");
        date=extras.getString("Date");
        category = extras.getInt("category");

        // Whether an image path was passed decides the whole header layout and the toolbar style.
        if (imageUrl != null) {

            try{
                showImage.setVisibility(View.GONE);
                // The view is hidden while the load is started asynchronously, while its container
                // is shown at once.
                new ImageLoadTask(null, showImage).execute(new String[]{AppUtils.imageBaseUrl+imageUrl});
                imageLayout.setVisibility(View.VISIBLE);
                setSupportActionBar(toolbar);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("");
                // Transparent and untitled so the toolbar sits over the image area instead of
                // hiding it.
                toolbar.setBackgroundColor(Color.TRANSPARENT);


            }
            catch(Exception e){
                // A failure in this branch is only printed; the text fields below are still
                // filled.
                e.printStackTrace();
            }

        }else{
            imageLayout.setVisibility(View.GONE);
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Read Updates");
        }



        // TextView.setText(null) shows empty text, so missing extras leave blank fields rather
        // than failing.
        descriptionView.setText(desc);
        titleView.setText(title);
        orgView.setText(org);

        dateView.setText(date);
        showImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap. It shows whatever drawable the header image
                // currently holds.
                Dialog imageDialog = new Dialog(context);
                imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                imageDialog.setContentView(R.layout.previewimage);
                ImageView image = (ImageView) imageDialog.findViewById(R.id.imgViewPreview);
                image.setImageDrawable(showImage.getDrawable());
                new PhotoViewAttacher(image);
                imageDialog.show();
                // Sized to the full screen with a transparent background, so only the zoomable
                // image shows.
                imageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        });

        // Maps category numbers 1 to 4 to icons; any other value leaves the icon from the layout
        // unchanged.
        switch (category){
            case 1:
                categoryImage.setImageResource(R.drawable.ic_important);
                break;
            case 2:
                categoryImage.setImageResource(R.drawable.ic_information);
                break;
            case 3:
                categoryImage.setImageResource(R.drawable.ic_promotional);
                break;
            case 4:
                categoryImage.setImageResource(R.drawable.ic_warning);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        switch (id) {
            // The toolbar's home arrow behaves exactly like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
