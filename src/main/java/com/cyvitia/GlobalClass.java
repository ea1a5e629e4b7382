/*
 * Application subclass created once per process: attachBaseContext installs MultiDex before other
 * code loads, then onCreate starts Crashlytics through Fabric before any activity is created.
 */
package com.cyvitia;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class GlobalClass extends Application {
    public String label;
    public String getLabel() {
        return label;
    }
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }
}
