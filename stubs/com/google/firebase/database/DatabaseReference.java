// Stand-in for Firebase Realtime Database's reference: a path in its database's tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private static final String KEY_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final char[] lastPushTail = new char[12];

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    private static List<String> split(List<String> base, String path) {
        List<String> result = new ArrayList<>(base);
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                result.add(key);
            }
        }
        return result;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, split(path, pathString));
    }

    /**
     * A child with a new key: 8 characters of the time in milliseconds, then 12 random ones
     * (counted up within the same millisecond), so keys are unique and sort in the order made.
     */
    public DatabaseReference push() {
        char[] key = new char[20];
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            if (now == lastPushTime) {
                int i = lastPushTail.length - 1;
                while (i >= 0 && lastPushTail[i] == KEY_CHARS.charAt(63)) {
                    lastPushTail[i--] = KEY_CHARS.charAt(0);
                }
                if (i >= 0) {
                    lastPushTail[i] = KEY_CHARS.charAt(KEY_CHARS.indexOf(lastPushTail[i]) + 1);
                }
            } else {
                lastPushTime = now;
                for (int i = 0; i < lastPushTail.length; i++) {
                    lastPushTail[i] = KEY_CHARS.charAt(RANDOM.nextInt(64));
                }
            }
            for (int i = 7; i >= 0; i--) {
                key[i] = KEY_CHARS.charAt((int) (now % 64));
                now /= 64;
            }
            System.arraycopy(lastPushTail, 0, key, 8, lastPushTail.length);
        }
        return child(new String(key));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    private Task<Void> completedWhenOnline() {
        Task<Void> task = new Task<>();
        database.whenOnline(() -> task.setResult(null));
        return task;
    }

    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return completedWhenOnline();
    }

    /** Each key is a path below this reference; all of them change in one step. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> updates = new HashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            updates.put(split(path, entry.getKey()), entry.getValue());
        }
        database.write(updates);
        return completedWhenOnline();
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** The value as this client knows it. */
    public Task<DataSnapshot> get() {
        return Task.completed(new DataSnapshot(getKey(), database.read(path)));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListening(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListening(path, listener);
    }

    /**
     * Runs once the instance is online: the handler gets the current value, and what it returns
     * is committed in the same step. onComplete follows with the value as it then is.
     */
    public void runTransaction(Transaction.Handler handler) {
        database.whenOnline(() -> {
            DataSnapshot snapshot;
            synchronized (database) {
                Transaction.Result result = handler.doTransaction(new MutableData(database.read(path)));
                database.write(path, result.getData().getValue());
                snapshot = new DataSnapshot(getKey(), database.read(path));
            }
            handler.onComplete(null, true, snapshot);
        });
    }
}
