// Stand-in for Firebase Realtime Database: one in-memory tree per database URL, shared by every
// reference to it. Writes apply at once and value listeners hear each change on the main thread;
// while the instance is offline, transactions and the completion of writes wait for goOnline.
package com.google.firebase.database;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import standin.StandIn;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    // The tree: null, a String, Long, Double or Boolean, or a TreeMap of children. Nodes are
    // copied on write, never changed, so a snapshot may keep them.
    private Object root;
    private boolean online = true;
    private final List<Listening> listenings = new ArrayList<>();
    private final List<Runnable> waitingForOnline = new ArrayList<>();

    private static class Listening {
        final List<String> path;
        final ValueEventListener listener;
        Object value;

        Listening(List<String> path, ValueEventListener listener, Object value) {
            this.path = path;
            this.listener = listener;
            this.value = value;
        }
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        return instances.computeIfAbsent(url, key -> new FirebaseDatabase());
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** The tree lives as long as the process, so it is kept whatever is asked. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public synchronized void goOffline() {
        online = false;
    }

    public synchronized void goOnline() {
        online = true;
        for (Runnable action : waitingForOnline) {
            StandIn.post(action);
        }
        waitingForOnline.clear();
    }

    synchronized void whenOnline(Runnable action) {
        if (online) {
            StandIn.post(action);
        } else {
            waitingForOnline.add(action);
        }
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Applies every (path, value) pair, then tells the listeners whose value changed. */
    synchronized void write(Map<List<String>, Object> updates) {
        for (Map.Entry<List<String>, Object> update : updates.entrySet()) {
            root = put(root, update.getKey(), 0, normalize(update.getValue()));
        }
        for (Listening listening : listenings) {
            Object value = read(listening.path);
            if (!Objects.equals(value, listening.value)) {
                listening.value = value;
                deliver(listening, value);
            }
        }
    }

    synchronized void write(List<String> path, Object value) {
        Map<List<String>, Object> updates = new HashMap<>();
        updates.put(path, value);
        write(updates);
    }

    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        if (!(node instanceof Map) && value == null) {
            return node;
        }
        @SuppressWarnings("unchecked")
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    synchronized void addListening(List<String> path, ValueEventListener listener) {
        Listening listening = new Listening(path, listener, read(path));
        listenings.add(listening);
        deliver(listening, listening.value);
    }

    synchronized void removeListening(List<String> path, ValueEventListener listener) {
        listenings.removeIf(listening -> listening.listener == listener && listening.path.equals(path));
    }

    private void deliver(Listening listening, Object value) {
        DataSnapshot snapshot = new DataSnapshot(listening.path.isEmpty() ? null : listening.path.get(listening.path.size() - 1), value);
        StandIn.post(() -> {
            synchronized (this) {
                if (!listenings.contains(listening)) {
                    return;
                }
            }
            listening.listener.onDataChange(snapshot);
        });
    }

    /**
     * A value as the database keeps it: whole numbers as Long, other numbers as Double, maps with
     * their null children dropped (an empty map is no node), and objects by their public fields.
     */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long) {
            return value;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            if (number == Math.rint(number) && Math.abs(number) < 9.0E18) {
                return (long) number;
            }
            return number;
        }
        if (!(value instanceof Map)) {
            value = MAPPER.convertValue(value, Map.class);
        }
        TreeMap<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = normalize(entry.getValue());
            if (child != null) {
                map.put(String.valueOf(entry.getKey()), child);
            }
        }
        return map.isEmpty() ? null : map;
    }

    static <T> T convert(Object value, Class<T> valueType) {
        if (value == null) {
            return null;
        }
        return MAPPER.convertValue(value, valueType);
    }
}
