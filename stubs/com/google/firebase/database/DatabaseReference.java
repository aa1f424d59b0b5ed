// Replacement for the Firebase Realtime Database client, which is not served here: see FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(database, path + "/" + key);
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, null);
    }

    /** Stores the value as Firebase maps it: a bean's getters become children; null removes what is there. */
    public Task<Void> setValue(Object value) {
        database.write(path, toTree(value));
        // The task is returned already complete, while Firebase completes it only when the server
        // confirms the write.
        return Tasks.forResult(null);
    }

    public void addValueEventListener(ValueEventListener listener) {
        database.watch(this, listener);
    }

    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> children = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(children, String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
        } else {
            // Only public getters are read here. Firebase also maps public fields and leaves out
            // members marked @Exclude.
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix > 0 && name.length() > prefix && getter.getParameterCount() == 0
                        && !Modifier.isStatic(getter.getModifiers()) && getter.getDeclaringClass() != Object.class) {
                    String key = Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
                    try {
                        putChild(children, key, toTree(getter.invoke(value)));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException("Cannot read " + name, e);
                    }
                }
            }
        }
        return children.isEmpty() ? null : children;
    }

    private static void putChild(Map<String, Object> children, String key, Object child) {
        if (child != null) {
            children.put(key, child);
        }
    }
}
