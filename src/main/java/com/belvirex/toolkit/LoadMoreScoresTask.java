package com.belvirex.toolkit;

import android.os.AsyncTask;

/**
 * Runs off the main thread. Takes the mode, span and relation and hands them to
 * FunctionLibrary.loadMoreScoresInTask.
 */
public class LoadMoreScoresTask extends AsyncTask<Integer, Void, Void> {
    @Override
    protected Void doInBackground(Integer... params) {
        FunctionLibrary.loadMoreScoresInTask(params[0], params[1], params[2]);
        return null;
    }
}
