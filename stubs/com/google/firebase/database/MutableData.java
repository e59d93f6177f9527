// Stand-in for Firebase Realtime Database's MutableData: the value a transaction reads and sets.
package com.google.firebase.database;

public class MutableData {
    private Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return FirebaseDatabase.normalize(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.convert(value, valueType);
    }

    public void setValue(Object value) {
        this.value = FirebaseDatabase.normalize(value);
    }
}
