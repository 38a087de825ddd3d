// Stand-in for the camera SDK's client, a device: connecting reports connected and logged in,
// and opening a channel succeeds; events reach the listener on the main thread. No stream flows.
package com.vs98.vsclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MainForm {
    private ClientSDKEvent event;

    public MainForm(Context context) {
    }

    public void setMsgEvent(ClientSDKEvent event) {
        this.event = event;
    }

    public void Connect(String address, int port, String user, String password) {
        onMain(() -> {
            event.OnConnectMessage(true);
            event.OnLoginMessage(true);
        });
    }

    public boolean OpenChannel(String deviceId, int channel) {
        onMain(() -> event.OnOpenChannelMessage(true));
        return true;
    }

    public void CloseChannel() {
    }

    private void onMain(final Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (event != null) {
                r.run();
            }
        });
    }
}
