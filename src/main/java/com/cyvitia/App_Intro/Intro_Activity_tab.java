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

public class Intro_Activity_tab extends d.f.c.a.a {
    @Override
    public void a(Bundle savedInstanceState) {
        a(new IntroOneTabFragment(), this.getApplicationContext());
        a(new IntroTwoTabFragment(), this.getApplicationContext());
        a(new IntroThreeTabFragment(), this.getApplicationContext());
        a(new IntroFourTabFragment(), this.getApplicationContext());

        e(Color.parseColor("#ffcc00"));
        // Unlike the other intro screens, both colours here are the same yellow.
        f(Color.parseColor("#ffcc00"));
        p();
    }

    @Override
    public void n() {
        // Both n() and o() go to New_Dashboard_Tab and finish, so the intro is removed from the
        // back stack.
        Intent intent = new Intent(Intro_Activity_tab.this, New_Dashboard_Tab.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void o() {
        Intent intent = new Intent(Intro_Activity_tab.this, New_Dashboard_Tab.class);
        startActivity(intent);
        finish();
    }

    /**
     * Back opens Settings without finish() or super, so this intro stays on the back stack beneath
     * Settings.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intro_Activity_tab.this, Settings.class);
        startActivity(intent);
    }
}
