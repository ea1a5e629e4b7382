/*
 * Phone intro shown for centre feed updates: three slides, then CentreFeedActivity. The base
 * IntroActivity drives the pager through initSlides and calls onDone or onSkip. Both open the feed
 * and finish this screen, so back will not reopen the intro.
 */
package com.cyvitia.App_Intro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import app.intro2.CentreFeedFirstIntroFragment;
import app.intro2.CentreFeedSecondIntroFragment;
import app.intro2.CentreFeedThirdIntroFragment;

import com.cyvitia.DrawerOptionActivities.CentreFeedActivity;

public class CentreUpdateInfo extends app.intro.IntroActivity {

    /**
     * Only defers to the base class, so back keeps its default behaviour here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void initSlides(Bundle savedInstanceState) {
        addFragment(new CentreFeedFirstIntroFragment(), this.getApplicationContext());
        addFragment(new CentreFeedSecondIntroFragment(), this.getApplicationContext());
        addFragment(new CentreFeedThirdIntroFragment(), this.getApplicationContext());

        setBottomColor(Color.parseColor("#ffcc00"));
        setBottomSeparatorColor(Color.parseColor("#3F51B5"));
        enablePageTransformer();
        // Locks the intro to portrait; 1 is the framework's portrait orientation constant.
        setRequestedOrientation(1);
    }

    @Override
    public void onDone() {
        Intent intent = new Intent(CentreUpdateInfo.this, CentreFeedActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSkip() {
        Intent intent = new Intent(CentreUpdateInfo.this, CentreFeedActivity.class);
        startActivity(intent);
        finish();
    }
}
