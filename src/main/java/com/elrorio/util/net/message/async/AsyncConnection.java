/*
 * Connection that hands received messages and errors to a Listener given to start, instead of
 * being read, and sends with write.
 */
package com.elrorio.util.net.message.async;

import com.elrorio.util.net.Connection;
import com.elrorio.util.net.ConnectionException;

public interface AsyncConnection extends Connection {

    void start(Listener listener) throws ConnectionException;

    void stop();

    void write(Object message) throws ConnectionException;

    public interface Listener {

        void onMessage(AsyncConnection connection, Object message);

        void onError(AsyncConnection connection, ConnectionException error);
    }
}
