package com.belvirex.toolkit;

import android.os.AsyncTask;

/**
 * Runs off the main thread. Takes the mode and span and hands them to FunctionLibrary.loadCenteredScoresInTask.
 */
public class LoadCenteredScoresTask extends AsyncTask<Integer, Void, Void> {
    @Override
    protected Void doInBackground(Integer... params) {
        FunctionLibrary.loadCenteredScoresInTask(params[0], params[1]);
        return null;
    }
}
