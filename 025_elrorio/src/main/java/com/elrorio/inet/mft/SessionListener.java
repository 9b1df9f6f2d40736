package com.elrorio.inet.mft;

import com.elrorio.inet.ConnectionEventHandler;
import com.elrorio.inet.ProtocolMessage;
import com.elrorio.inet.StatusReply;
import com.elrorio.inet.TerminationReason;
import com.elrorio.util.net.connection.MessageConnection;

class SessionListener implements ConnectionEventHandler {

    final MftSession session;

    SessionListener(MftSession session) {
        this.session = session;
    }

    @Override
    public void onTerminated(StatusReply statusReply, MessageConnection<ProtocolMessage> connection) {
        session.close(connection);
        if (!TerminationReason.normalSessionTermination(statusReply.reason)) {
            session.stateHandler.onMessage(session, connection, statusReply);
        }
    }

    public void onIdle(MessageConnection<ProtocolMessage> connection) {
    }

}
