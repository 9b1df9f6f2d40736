/*
 * Blocking connection: read waits for the next incoming message, and write sends one.
 */
package com.elrorio.util.net.message.sync;

import com.elrorio.util.net.Connection;
import com.elrorio.util.net.ConnectionException;

public interface SyncConnection extends Connection {

    Object read() throws ConnectionException;

    void write(Object message) throws ConnectionException;
}
