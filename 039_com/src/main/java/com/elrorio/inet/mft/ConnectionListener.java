package com.elrorio.inet.mft;

import com.elrorio.util.net.connection.Connection;

public interface ConnectionListener {

    ConnectionListener NOOP = new NoOpConnectionListener();

    void handlePair(Connection control, Connection data, boolean isOpen) throws Exception;

    void handle(Connection control);
}
