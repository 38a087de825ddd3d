// Stand-in for the camera SDK's event interface.
package com.vs98.vsclient;

public interface ClientSDKEvent {
    void OnLoginMessage(boolean success);

    void OnConnectMessage(boolean connected);

    void OnOpenChannelMessage(boolean success);
}
