/*
 * Shows the update screen; its button builds the store-listing address from the running app's own
 * package name, opens it, and then finishes the activity.
 */
package com.cyvitia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened from the "Update" push notification: tells the user a newer version of the app is out
 * and sends them to this app's store listing to install it.
 */
public class UpdateNotification extends AppCompatActivity {
    public Button updateButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_notification);
        updateButton = (Button) findViewById(R.id.buttonUpdateApp);
        updateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Read at run time, so the listing always matches the package that is actually
                // installed.
                String packageName = getApplication().getPackageName();
                try {
                    // The store app first; the web listing when no app handles the market scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException unused) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                // Runs after the listing opens, so Back from the store returns to the screen
                // beneath instead of to this prompt.
                finish();
            }
        });
    }
}
