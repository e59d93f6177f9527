// Stand-in for Firebase Realtime Database's error: the in-memory database reports none.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
