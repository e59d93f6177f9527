package com.belvirex.toolkit;

import android.os.AsyncTask;

/**
 * Runs off the main thread. Takes the mode and span and hands them to
 * FunctionLibrary.loadMyScoreInTask.
 */
public class LoadMyScoreTask extends AsyncTask<Integer, Void, Void> {
    @Override
    protected Void doInBackground(Integer... params) {
        FunctionLibrary.loadMyScoreInTask(params[0], params[1]);
        return null;
    }
}
