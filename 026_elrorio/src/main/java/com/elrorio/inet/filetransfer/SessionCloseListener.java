package com.elrorio.inet.filetransfer;

import com.elrorio.inet.Message;
import com.elrorio.inet.TerminationListener;
import com.elrorio.inet.TerminationMessage;
import com.elrorio.inet.TerminationReason;
import com.elrorio.util.net.connection.MessageConnection;

class SessionCloseListener implements TerminationListener {

    final ProtocolSession session;

    SessionCloseListener(ProtocolSession session) {
        this.session = session;
    }

    @Override
    public void onSessionResult(TerminationMessage event, MessageConnection<Message> connection) {
        session.close(connection);
        if (!TerminationReason.normalSessionTermination(event.reason)) {
            session.listener.onEvent(session, connection, event);
        }
    }

    public void onIdle(MessageConnection<Message> messageConnection) {

    }
}
