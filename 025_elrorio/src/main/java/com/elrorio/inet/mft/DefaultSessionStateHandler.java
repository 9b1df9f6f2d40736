package com.elrorio.inet.mft;

import com.elrorio.inet.CloseMessage;
import com.elrorio.inet.Message;
import com.elrorio.inet.ProtocolRevision;
import com.elrorio.inet.SessionMessage;
import com.elrorio.inet.SessionMode;
import com.elrorio.inet.StatusMessage;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class DefaultSessionStateHandler implements SessionStateHandler {

    private final String partner;
    private final boolean flag;

    public DefaultSessionStateHandler(String partner, boolean flag) {
        Parameters.assertNotNull(partner);
        this.partner = partner;
        this.flag = flag;
    }

    @Override
    public void onOpen(Session session, MessageConnection<Message> connection) {
        session.beginSession(connection);
    }

    @Override
    public void startSession(Session session, MessageConnection<Message> connection) {
        session.send(
                new SessionMessage(
                        ProtocolRevision.REVISION_2_0,
                        session.localName,
                        partner,
                        session.credential,
                        SessionMode.SEND_RECEIVE,
                        false,
                        false,
                        false,
                        session.properties,
                        flag,
                        ""),
                connection);
    }

    @Override
    public void onSessionReply(Session session, MessageConnection<Message> connection, SessionMessage message) {
        if (message.closing) {
            session.send(new CloseMessage(), connection);
            session.finish(connection);
        } else {
            session.processQueue(connection);
        }
    }

    @Override
    public void onEnd(Session session, MessageConnection<Message> connection) {
        session.processQueue(connection);
    }

    @Override
    public void onMessage(Session session, MessageConnection<Message> connection, StatusMessage message) {
        session.handleStatus(message.code, message.text);
    }
}
