/*
 * Declares a push-style connection: start registers a Listener that receives incoming data and
 * errors, and stop and write go with it.
 */
package com.elrorio.util.net.raw.async;

import com.elrorio.util.net.Connection;
import com.elrorio.util.net.ConnectionException;
import com.elrorio.util.net.raw.Buffer;

public interface AsyncConnection extends Connection {

    void start(Listener listener) throws ConnectionException;

    void stop();

    void write(Buffer buffer) throws ConnectionException;

    interface Listener {

        void onData(AsyncConnection connection, Buffer buffer);

        void onError(AsyncConnection connection, ConnectionException e);
    }
}
