// Stand-in for the Firebase Realtime Database client: a path into the stand-in's JSON tree, walked
// through objects by key and arrays by index.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String[] keys;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.keys = path.substring(1).split("/");
    }

    /**
     * Delivers one snapshot of this node later on the main thread, as the real client does.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonElement root = database.root();
                if (root == null) {
                    listener.onCancelled(new DatabaseError(database.error()));
                } else {
                    listener.onDataChange(new DataSnapshot(child(root, keys.length)));
                }
            }
        });
    }

    /**
     * Writes the value in place, so that a later read sees it.
     */
    public void setValue(Object value) {
        JsonElement parent = child(database.root(), keys.length - 1);
        JsonElement json = new Gson().toJsonTree(value);
        String key = keys[keys.length - 1];
        if (parent instanceof JsonArray) {
            ((JsonArray) parent).set(Integer.parseInt(key), json);
        } else if (parent instanceof JsonObject) {
            parent.getAsJsonObject().add(key, json);
        }
    }

    private JsonElement child(JsonElement node, int depth) {
        for (int i = 0; i < depth && node != null; i++) {
            if (node.isJsonObject()) {
                node = node.getAsJsonObject().get(keys[i]);
            } else if (node.isJsonArray() && keys[i].matches("\\d+")
                    && Integer.parseInt(keys[i]) < node.getAsJsonArray().size()) {
                node = node.getAsJsonArray().get(Integer.parseInt(keys[i]));
            } else {
                node = null;
            }
        }
        return node == null || node.isJsonNull() ? null : node;
    }
}
