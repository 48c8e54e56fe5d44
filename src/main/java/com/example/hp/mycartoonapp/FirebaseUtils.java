/*
 * Reads and updates cartoon entries in Firebase Realtime Database, addressing each location by
 * joining a fixed base URL with an endpoint path and, for updates, a child key. Both methods do a
 * single one-time read and report through a Callback when it completes. The list read maps every
 * child of the endpoint to a CartoonModel. The update reads one child, increments its view count
 * locally and writes the whole object back. Failures reach the caller as null or false, not as
 * exceptions.
 */
package com.example.hp.mycartoonapp;

import android.support.annotation.NonNull;
import android.util.Log;

import com.example.hp.mycartoonapp.interfaces.Callback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUtils {

    private static String cartoonlURL = "https://sample-db.example/";
    private static final String TAG = "FIREBASE_ERROR";

    public static void getAllCartoonsList(String endpoint, final Callback<List<CartoonModel>> callback) {
        // A null or empty endpoint is answered at once with null, the same value a cancelled read
        // gives.
        if (endpoint == null || endpoint.length() == 0) {
            callback.call(null);
            return;
        }

        DatabaseReference myRef = FirebaseDatabase.getInstance().getReferenceFromUrl(cartoonlURL + endpoint);

        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<CartoonModel> cartoonModels = new ArrayList<>();
                // Children are visited in the order the snapshot returns them, so each entry's
                // list index is its position among the endpoint's children; VideosActivity turns
                // such an index back into a child key.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    CartoonModel data = snapshot.getValue(CartoonModel.class);
                    cartoonModels.add(data);
                }
                callback.call(cartoonModels);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                callback.call(null);
                Log.d(TAG, databaseError.getMessage());
            }
        });
    }

    public static void updateViewCount(String endpoint,final String childKey, final Callback<Boolean> callback) {

        final DatabaseReference myRef = FirebaseDatabase.getInstance().getReferenceFromUrl(cartoonlURL + endpoint + "/" + childKey);

        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing child gives null here and is reported as false without any write.
                CartoonModel data = dataSnapshot.getValue(CartoonModel.class);
                if (data != null) {
                    data.setView(data.getView() + 1);
                    // The whole entry is written back with the new count, and true is reported
                    // right away without waiting for the write to finish.
                    myRef.setValue(data);
                    callback.call(true);
                } else {
                    callback.call(false);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.d(TAG, databaseError.getMessage());
                callback.call(false);
            }
        });
    }
}
