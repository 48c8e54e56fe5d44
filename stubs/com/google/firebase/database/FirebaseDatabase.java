// Stand-in for the Firebase Realtime Database client, which is not served here: a JSON tree held in
// the process, read from the file that the system property firebase.data names (by default the data
// file in stubs/), and read again when that property points at another file.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private String loadedFrom;
    private JsonElement root;
    private String error;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * The reference's path is the URL's path after its host.
     */
    public DatabaseReference getReferenceFromUrl(String url) {
        return new DatabaseReference(this, URI.create(url).getPath());
    }

    JsonElement root() {
        String path = System.getProperty("firebase.data", "stubs/firebase-data.json");
        if (!path.equals(loadedFrom)) {
            loadedFrom = path;
            try (Reader reader = new FileReader(path)) {
                root = JsonParser.parseReader(reader);
                error = null;
            } catch (IOException e) {
                root = null;
                error = "Could not read " + path + ": " + e;
            }
        }
        return root;
    }

    String error() {
        return error;
    }
}
