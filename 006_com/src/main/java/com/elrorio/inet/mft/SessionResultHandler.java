package com.elrorio.inet.mft;

import com.elrorio.inet.ErrorCode2;
import com.elrorio.inet.Message;
import com.elrorio.inet.ResultMessage;
import com.elrorio.inet.ResultMessageHandler;
import com.elrorio.util.net.connection.MessageConnection;

class SessionResultHandler implements ResultMessageHandler {
    final ServerSession session;

    private SessionResultHandler(ServerSession session) {
        this.session = session;
    }

    @Override
    public void handleResult(ResultMessage result, MessageConnection<Message> connection) {
        this.session.close(connection);
        if (!ErrorCode2.normalSessionTermination(result.code))
            session.connectionHandler.onMessage(this.session, connection, result);
    }

    public void onSessionEnd(MessageConnection<Message> connection) {
    }

    SessionResultHandler(ServerSession session, SessionAccessTag tag) {
        this(session);
    }
}
