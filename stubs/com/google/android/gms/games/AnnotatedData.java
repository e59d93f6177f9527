// Stand-in for Play Games' AnnotatedData: a result with whether it came from a stale cache. The
// stand-in's results always come from its server.
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }

    public boolean isStale() {
        return false;
    }
}
