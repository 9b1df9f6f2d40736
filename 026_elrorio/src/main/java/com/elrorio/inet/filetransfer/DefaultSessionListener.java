package com.elrorio.inet.filetransfer;

import com.elrorio.inet.HandshakeAcknowledgement;
import com.elrorio.inet.Message;
import com.elrorio.inet.ProtocolRevision;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.SessionHandshake;
import com.elrorio.inet.TransferMode;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class DefaultSessionListener implements SessionListener {

    private final String name;
    private final boolean enabled;

    public DefaultSessionListener(String name, boolean enabled) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.enabled = enabled;
    }

    @Override
    public void onConnected(ProtocolSession session, MessageConnection<Message> connection) {
        ProtocolSession.access$7700(session, connection);
    }

    @Override
    public void onOpen(ProtocolSession session, MessageConnection<Message> connection) {
        ProtocolSession
                .access$7600(session, new SessionHandshake(ProtocolRevision.REVISION_2_0, session.localName, name, session.options, TransferMode.SEND_RECEIVE, false, false, false, session.capabilities, enabled, ""),
                        connection);
    }

    @Override
    public void onResponse(ProtocolSession session, MessageConnection<Message> connection, SessionHandshake message) {
        if (message.accepted) {
            ProtocolSession.access$7600(session, new HandshakeAcknowledgement(), connection);
            session.startExchange(connection);
        } else {
            ProtocolSession.access$10500(session, connection);
        }
    }

    @Override
    public void onClose(ProtocolSession session, MessageConnection<Message> connection) {
        ProtocolSession.access$10500(session, connection);
    }

    @Override
    public void onEvent(ProtocolSession session, MessageConnection<Message> connection, SessionEvent event) {
        ProtocolSession.access$10200(session, event.code, event.description);
    }
}
