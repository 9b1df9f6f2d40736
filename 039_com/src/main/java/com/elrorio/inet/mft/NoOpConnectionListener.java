package com.elrorio.inet.mft;

import com.elrorio.util.net.connection.Connection;

final class NoOpConnectionListener implements ConnectionListener {
    @Override public void handlePair(Connection control, Connection data, boolean isOpen) {
        //no stuff
    }

    @Override public void handle(Connection connection) {
        //no stuff
    }
}
