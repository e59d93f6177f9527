package org.cocos2dx.cpp;

import android.app.Application;

/**
 * The application object, reachable from code that has no activity at hand.
 */
public class MyApplication extends Application {
    private static MyApplication instance = null;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
