// Replacement for the Firebase Realtime Database client, which is not served here: see FirebaseDatabase.
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String orderBy;
    private final String equalTo;

    Query(FirebaseDatabase database, String path, String orderBy, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    /**
     * A second equalTo replaces the first here, unlike Firebase, which throws.
     */
    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(this, listener);
    }

    /** The data at the path; when ordered by a child, only the children whose child equals the value. */
    DataSnapshot snapshot() {
        DataSnapshot data = database.read(path);
        if (orderBy == null) {
            return data;
        }
        Object value = data.value;
        if (!(value instanceof Map)) {
            return new DataSnapshot(data.key, null);
        }
        Map<String, Object> matches = new TreeMap<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
            if (child.getValue() instanceof Map && equalTo.equals(((Map<?, ?>) child.getValue()).get(orderBy))) {
                matches.put(child.getKey(), child.getValue());
            }
        }
        return new DataSnapshot(data.key, matches.isEmpty() ? null : matches);
    }
}
