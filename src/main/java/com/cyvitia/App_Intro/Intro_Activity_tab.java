/*
 * Tablet onboarding of four slides that leads to New_Dashboard_Tab. The base IntroActivity builds
 * the pager through initSlides and calls onDone or onSkip, and both open the dashboard and finish.
 * Back is overridden to open Settings instead.
 */
package com.cyvitia.App_Intro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import app.intro2.IntroFourTabFragment;
import app.intro2.IntroOneTabFragment;
import app.intro2.IntroThreeTabFragment;
import app.intro2.IntroTwoTabFragment;

import com.cyvitia.New_Tablet_Support.New_Dashboard_Tab;
import com.cyvitia.Settings;

public class Intro_Activity_tab extends app.intro.IntroActivity {
    @Override
    public void initSlides(Bundle savedInstanceState) {
        addFragment(new IntroOneTabFragment(), this.getApplicationContext());
        addFragment(new IntroTwoTabFragment(), this.getApplicationContext());
        addFragment(new IntroThreeTabFragment(), this.getApplicationContext());
        addFragment(new IntroFourTabFragment(), this.getApplicationContext());

        setBottomColor(Color.parseColor("#ffcc00"));
        // Bar and separator get the same colour here, so the separator blends into the bar, unlike
        // the other intros, which use a blue separator.
        setBottomSeparatorColor(Color.parseColor("#ffcc00"));
        enablePageTransformer();
    }

    @Override
    public void onDone() {
        Intent intent = new Intent(Intro_Activity_tab.this, New_Dashboard_Tab.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSkip() {
        Intent intent = new Intent(Intro_Activity_tab.this, New_Dashboard_Tab.class);
        startActivity(intent);
        finish();
    }

    /**
     * Replaces the default back action: neither super nor finish is called, so the intro is not
     * closed and stays in the back stack beneath Settings.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intro_Activity_tab.this, Settings.class);
        startActivity(intent);
    }
}
