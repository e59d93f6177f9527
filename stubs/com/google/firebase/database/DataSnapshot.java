// Stand-in for Firebase Realtime Database's snapshot: the key and value of a node at one moment.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** A String, Long, Double, Boolean or Map of children, or null when there is no node. */
    public Object getValue() {
        return FirebaseDatabase.normalize(value);
    }

    /** The value as that type: a number or string, or an object filled by its public fields. */
    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.convert(value, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
