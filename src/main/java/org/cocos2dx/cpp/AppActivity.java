/*
 * Hosts the Cocos2d-x game and hands its lifecycle to FunctionLibrary. onCreate passes the
 * activity to init, and pause, resume, destroy and activity results are forwarded. Low memory only
 * raises a flag. The three helper fields start null and are not set here.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.belvirex.toolkit.AdmobHelper;
import com.belvirex.toolkit.FunctionLibrary;
import com.belvirex.toolkit.MaxAdHelper;
import com.belvirex.toolkit.RussianAdHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It holds the ad helper of each route and forwards its lifecycle to
 * FunctionLibrary.
 */
public class AppActivity extends Cocos2dxActivity {
    public AdmobHelper m_admobHelper = null;
    public RussianAdHelper russianAdHelper = null;
    public MaxAdHelper maxAdHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FunctionLibrary.init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FunctionLibrary.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FunctionLibrary.onResume();
    }

    @Override
    protected void onDestroy() {
        // FunctionLibrary's teardown runs before the activity's own, while the activity is still
        // alive.
        FunctionLibrary.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FunctionLibrary.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only the flag is set; nothing is released here.
        FunctionLibrary.m_onLowMemory = true;
    }
}
