package com.elrorio.inet.vfs;

import com.elrorio.util.net.Connection;

public class NoOpConnectionListener implements ConnectionListener {

    public void connectionOpened(Connection connection) throws ListenerException {
    }

    public void connectionClosed(Connection connection) {
    }

}
