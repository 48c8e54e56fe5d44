/*
 * Receives a broadcast and re-sends it as a CONNECTION intent; VideoPlayerActivity subclasses it
 * and registers for CONNECTION to react when connectivity is lost.
 */
package com.example.hp.mycartoonapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkConnectionManager extends BroadcastReceiver {

    public static final String CONNECTION = "CONNECTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Relay the change to receivers registered for CONNECTION
        context.sendBroadcast(new Intent(CONNECTION));
    }
}
