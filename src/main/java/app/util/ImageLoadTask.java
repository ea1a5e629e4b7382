/*
 * Background task that downloads an image from the URL given as the first execute argument and
 * decodes it into a bitmap. On success the image view is shown with it on the UI thread; a failed
 * download or decode yields null and leaves the view untouched.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    public ImageView imageView;
    public TextView textView;

    public ImageLoadTask(TextView txtView, ImageView imgVeiw) {
        this.imageView = imgVeiw;
        this.textView = txtView;
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override // android.os.AsyncTask
    public Bitmap doInBackground(String... params) {
        Bitmap logo = null;
        try {
            // Only params[0] is read; a missing argument, bad URL, network error or undecodable
            // stream is caught here, and the task returns null.
            logo = BitmapFactory.decodeStream(new URL(params[0]).openStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logo;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Bitmap result) {
        // A null result skips the update, so the view keeps its previous visibility and image.
        if (result != null) {
            this.imageView.setImageBitmap(result);
            this.imageView.setVisibility(View.VISIBLE);
            this.imageView.setEnabled(true);
        }
    }
}
