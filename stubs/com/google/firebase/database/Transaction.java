// Stand-in for Firebase Realtime Database's Transaction: the handler and its result.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Transaction {

    public interface Handler {
        @NonNull
        Result doTransaction(@NonNull MutableData currentData);

        void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData);
    }

    public static class Result {
        private final MutableData data;

        private Result(MutableData data) {
            this.data = data;
        }

        MutableData getData() {
            return data;
        }
    }

    /**
     * Firebase also has Transaction.abort(); here only success exists, so every result commits.
     */
    public static Result success(@NonNull MutableData resultData) {
        return new Result(resultData);
    }
}
