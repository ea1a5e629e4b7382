/*
 * Intro slideshow built on app.intro.IntroActivity. initSlides adds four slides in the order One,
 * Two, Six, Five, sets the bottom bar colours, enables page transitions, records isTablet and
 * locks the screen to portrait. Finishing or skipping opens the dashboard that matches the device
 * type and closes the intro, while back opens Settings.
 */
package com.cyvitia;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;

import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;

import app.intro2.IntroFragmentFive;
import app.intro2.IntroFragmentOne;
import app.intro2.IntroFragmentSix;
import app.intro2.IntroFragmentTwo;

public class LiveHealthIntro extends app.intro.IntroActivity {
    public boolean isTablet;
    @Override
    public void initSlides(Bundle savedInstanceState) {
        addFragment(new IntroFragmentOne(), getApplicationContext());
        addFragment(new IntroFragmentTwo(), getApplicationContext());
        addFragment(new IntroFragmentSix(), getApplicationContext());
        addFragment(new IntroFragmentFive(), getApplicationContext());
        setBottomColor(Color.parseColor("#ffcc00"));
        setBottomSeparatorColor(Color.parseColor("#ffcc00"));
        enablePageTransformer();
        // isTablet is set only here and read by onDone and onSkip.
        isTablet=this.getResources().getBoolean(R.bool.isTablet);
        boolean isPortrait=this.getResources().getBoolean(R.bool.isPortrait);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDone() {
        Intent intent;
        if(isTablet)
        {
            intent=new Intent(this, New_Dashboard_Tab.class);
        }
        else
        {
            intent=new Intent(this, dashboard.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onSkip() {
        Intent intent;
        if(isTablet)
        {
            intent=new Intent(this, New_Dashboard_Tab.class);
        }
        else
        {
            intent=new Intent(this, dashboard.class);
        }
        startActivity(intent);
            finish();
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so the intro stays open beneath Settings.
        startActivity(new Intent(this, Settings.class));
    }
}
