// Stand-in for Google Play services' Task: a result that completes once, with its listeners called
// on the main thread. The stand-ins that create a task complete it through setResult or
// setException.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

public class Task<TResult> {
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete = false;
    private TResult result;
    private Exception exception;

    public static <T> Task<T> completed(T result) {
        Task<T> task = new Task<>();
        task.setResult(result);
        return task;
    }

    public static <T> Task<T> failed(Exception exception) {
        Task<T> task = new Task<>();
        task.setException(exception);
        return task;
    }

    public synchronized void setResult(TResult value) {
        result = value;
        finish();
    }

    public synchronized void setException(Exception value) {
        exception = value;
        finish();
    }

    private void finish() {
        complete = true;
        for (OnCompleteListener<TResult> listener : listeners) {
            notify(listener);
        }
        listeners.clear();
    }

    private void notify(OnCompleteListener<TResult> listener) {
        StandIn.post(() -> listener.onComplete(this));
    }

    public synchronized Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (complete) {
            notify(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    /** The listener is dropped once the activity is finishing, as the real one is when it stops. */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(task -> {
            if (!activity.isFinishing()) {
                listener.onComplete(task);
            }
        });
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
