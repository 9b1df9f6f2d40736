package com.elrorio.inet.mft;

import com.elrorio.util.net.connection.Connection;

class NoOpConnectionListener implements ConnectionListener {

    @Override
    public void onConnectionsBridged(Connection connection1, Connection connection2, boolean bool) {
        // No-Op
    }

    @Override
    public void onConnectionClosed(Connection connection) {
        // No-Op
    }
}
