/*
 * Sends a feed item's title and description to the single app named by setPackage. When storage
 * read permission is already granted, it attaches the adapter's shareImage as a JPEG. It then logs
 * a share event and closes the dialog. Without the permission it asks for it and sends the text
 * alone this time.
 */
package app.adapters;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;

public class WhatsAppShareListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int position;
    public final UpdateCentreAdapter owner;

    public WhatsAppShareListener(UpdateCentreAdapter adapter, int position, Dialog dialog) {
        this.owner = adapter;
        this.position = position;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        UpdateCentreAdapter adapter = this.owner;
        int position = this.position;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        // setPackage restricts the send to that one app, so no chooser appears and a missing app
        // raises ActivityNotFoundException.
        intent.setPackage("com.whatsapp");
        intent.putExtra("android.intent.extra.TEXT", adapter.items.get(position).title + "\n\n" + adapter.items.get(position).description);
        if (adapter.shareImage != null) {
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (ContextCompat.checkSelfPermission(adapter.context.getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                // The bitmap is saved into the MediaStore image collection to get a content Uri
                // the other app can open. The Intent type then becomes image/jpeg, and the text
                // stays as an extra.
                Uri tempUri = Uri.parse(MediaStore.Images.Media.insertImage(adapter.context.getContentResolver(), adapter.shareImage, "Title", (String) null));
                intent.putExtra("android.intent.extra.STREAM", tempUri);
                intent.setType("image/jpeg");
            } else {
                // adapter.context must be a AppCompatActivity here, or this cast throws.
                ActivityCompat.requestPermissions((AppCompatActivity) adapter.context, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
            }
        }
        try {
            // The event is logged only when the activity starts; a missing app leads to the toast
            // instead, shown long because 1 is Toast.LENGTH_LONG.
            adapter.context.startActivity(intent);
            Answers analytics = Answers.getInstance();
            ShareEvent shareEvent = new ShareEvent();
            shareEvent.putMethod("Whats app");
            shareEvent.putContentType("centre feed");
            String feedTitle = adapter.items.get(position).title;
            shareEvent.putCustomAttribute("Feed Title", feedTitle);
            analytics.logShare(shareEvent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(adapter.context, "Whatsapp have not been installed.", 1).show();
        }
        this.dialog.dismiss();
    }
}
