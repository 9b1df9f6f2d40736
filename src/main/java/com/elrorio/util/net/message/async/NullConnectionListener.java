/*
 * Listener whose callbacks do nothing, so a connection can call it safely before a real listener
 * is set.
 */
package com.elrorio.util.net.message.async;

import com.elrorio.util.net.ConnectionException;

public class NullConnectionListener implements AsyncConnection.Listener {

    public void onMessage(AsyncConnection connection, Object message) {
    }

    public void onError(AsyncConnection connection, ConnectionException error) {
    }
}
