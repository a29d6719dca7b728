// Replacement for the Firebase Realtime Database server: a path in the in-memory tree; values are
// converted with Gson, a null value removes the node, and reads call back on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> keys = new ArrayList<>();

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, String.join("/", keys) + "/" + path);
    }

    /**
     * A reference with no keys, such as the root, throws here because subList gets -1, while the
     * real database accepts a write at the root.
     */
    public void setValue(Object value) {
        JsonObject parent = database.root;
        for (String key : keys.subList(0, keys.size() - 1)) {
            if (!(parent.get(key) instanceof JsonObject)) {
                parent.add(key, new JsonObject());
            }
            parent = parent.getAsJsonObject(key);
        }
        String last = keys.get(keys.size() - 1);
        if (value == null) {
            parent.remove(last);
        } else {
            parent.add(last, new Gson().toJsonTree(value));
        }
    }

    /**
     * This stub never calls onCancelled; the real database calls it when a read fails or is
     * denied.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonElement node = database.root;
                for (String key : keys) {
                    node = node instanceof JsonObject ? ((JsonObject) node).get(key) : null;
                }
                listener.onDataChange(new DataSnapshot(node));
            }
        });
    }
}
