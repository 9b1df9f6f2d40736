package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ConnectionListener;
import com.elrorio.inet.IntStringMessage;
import com.elrorio.inet.Message2;
import com.elrorio.util.net.connection.MessageConnection;

class CloseListener implements ConnectionListener {

    public void onConnected(MessageConnection<Message2> connection) {
    }

    /**
     * Closes the connection in the session.
     */
    @Override
    public void onEvent(IntStringMessage message, MessageConnection<Message2> connection) {
        session.close(connection);
    }

    private CloseListener(ClientSession2 session) {
        this.session = session;
    }

    final ClientSession2 session;
}
