/*
 * Start screen with two buttons: one opens the centre sign-up flow on top of this screen, and the
 * other opens login in its place.
 */
package com.cyvitia.GetLivehealth;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitia.LoginActivity;
import com.cyvitia.R;

/**
 * First screen while no one is logged in and the welcome flag is set: the way to sign up a new
 * centre, or to log in to an existing one.
 */
public class WelcomeActivity extends AppCompatActivity {

    public LinearLayout signUpButton, loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Same status bar setup as the sign-up screens: setStatusBarColor needs API 21 or newer,
        // and the bar background flag must be on for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_900));
        }

        signUpButton = (LinearLayout) findViewById(R.id.btnSignUpCentre);
        loginButton = (LinearLayout) findViewById(R.id.btnWelcomeLogin);

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen isn't finished here, so Back from the first sign-up step returns to
                // it.
                startActivity(new Intent(WelcomeActivity.this, SignUp_Key_Details.class));
            }
        });
        // Login replaces this screen, so Back from login leaves the app.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
