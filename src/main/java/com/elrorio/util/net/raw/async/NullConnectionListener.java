/*
 * A connection Listener that ignores all data and errors; RawAsyncConnection uses it until start()
 * supplies a real listener.
 */
package com.elrorio.util.net.raw.async;

import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.raw.Buffer;

public class NullConnectionListener implements AsyncConnection.Listener {

    public void onData(AsyncConnection connection, Buffer buffer) {
    }

    public void onError(AsyncConnection connection, ConnectionException e) {
    }
}
