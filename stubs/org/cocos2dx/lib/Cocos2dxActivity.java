// Stand-in for the cocos2d-x engine's activity. The engine (GL view, renderer, native game) is not
// part of this project: this activity gives the game's Java side a frame to add views to and runs
// GL-thread actions, in order, on the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
