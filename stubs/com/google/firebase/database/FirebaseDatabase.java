// Replacement for the Firebase Realtime Database client, which is not served here: one tree of data
// for the process, held in memory as the server would hold it, with listeners called on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /** The root node: a map of children by key, never changed in place, so snapshots can keep it. */
    private Object root;
    private final Map<ValueEventListener, DatabaseReference> watchers = new LinkedHashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    DataSnapshot read(String path) {
        return new DataSnapshot("", root).child(path);
    }

    /** Stores the value at the path, and calls again each value listener at, above or under it. */
    void write(String path, Object value) {
        root = replace(root, path.split("/"), 0, value);
        for (Map.Entry<ValueEventListener, DatabaseReference> watcher : watchers.entrySet()) {
            String watched = watcher.getValue().path;
            // Fires even when the value did not change; Firebase raises a value event only on a
            // change.
            if (watched.equals(path) || watched.startsWith(path + "/") || path.startsWith(watched + "/")) {
                deliver(watcher.getValue(), watcher.getKey());
            }
        }
    }

    void watch(DatabaseReference reference, ValueEventListener listener) {
        watchers.put(listener, reference);
        deliver(reference, listener);
    }

    /** Calls the listener on the main thread, after the current call has returned, with the data then stored. */
    void deliver(final Query query, final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(query.snapshot());
            }
        });
    }

    private static Object replace(Object node, String[] keys, int index, Object value) {
        if (index == keys.length) {
            return value;
        }
        Map<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = replace(copy.get(keys[index]), keys, index + 1, value);
        if (child == null) {
            copy.remove(keys[index]);
        } else {
            copy.put(keys[index], child);
        }
        return copy.isEmpty() ? null : copy;
    }
}
