package com.elrorio.inet.mft;

import com.elrorio.inet.Message2;
import com.elrorio.inet.StatusCode;
import com.elrorio.inet.StatusHandler;
import com.elrorio.inet.StatusMessage;
import com.elrorio.util.net.connection.MessageConnection;

class SessionListener implements StatusHandler {

    final FileTransferSession session;

    SessionListener(FileTransferSession session) {
        this.session = session;
    }

    public void onConnect(MessageConnection<Message2> connection) {

    }

    @Override
    public void handleStatus(StatusMessage status, MessageConnection<Message2> messageConnection) {
        session.close(messageConnection);
        if (!StatusCode.normalSessionTermination(status.code)) {
            session.callbacks.onSessionStatus(session, messageConnection, status);
        }
    }

}
