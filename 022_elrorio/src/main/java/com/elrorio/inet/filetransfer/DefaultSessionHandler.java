package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ExtraMessage;
import com.elrorio.inet.MarkerMessage;
import com.elrorio.inet.Message2;
import com.elrorio.inet.ProtocolRevision;
import com.elrorio.inet.TransferMode;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class DefaultSessionHandler implements SessionHandler2 {

    private final String name;
    private final boolean enabled;

    public DefaultSessionHandler(String name, boolean enabled) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.enabled = enabled;
    }

    @Override
    public void onConnected(ClientSession2 session, MessageConnection<Message2> connection) {
        session.openSession(connection);
    }

    @Override
    public void onLogin(ClientSession2 session, MessageConnection<Message2> connection) {
        session.transmitMessage(new ExtraMessage(ProtocolRevision.REVISION_2_0, session.identity, this.name, session.credentials, TransferMode.SEND_RECEIVE, false, false, false, session.options, this.enabled, ""), connection);
    }

    @Override
    public void onResponse(ClientSession2 session, MessageConnection<Message2> connection, ExtraMessage extraMessage) {
        boolean strictMode = DirectoryStore.isStrictMode();
        if (extraMessage.markerRequested) {
            session.transmitMessage(new MarkerMessage(), connection);
            session.beginExchange(connection);
            if (strictMode) {
                return;
            }
        }
        session.completeSetup(connection);
    }

    @Override
    public void onIdle(ClientSession2 session, MessageConnection<Message2> connection) {
        session.completeSetup(connection);
    }
}
