package com.elrorio.inet.mft;

import com.elrorio.inet.AckMessage;
import com.elrorio.inet.PayloadMessage;
import com.elrorio.inet.Revision;
import com.elrorio.inet.SecureAuthenticationMessage;
import com.elrorio.inet.StartMessage;
import com.elrorio.inet.StatusMessage;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class DefaultConnectionHandler implements ConnectionHandler {

    private final String partnerName;
    private final boolean secure;

    public DefaultConnectionHandler(String partnerName, boolean secure) {
        Parameters.assertNotNull(partnerName);
        this.partnerName = partnerName;
        this.secure = secure;
    }

    @Override
    public void onOpen(ServerSession session, MessageConnection<PayloadMessage> connection) {
        session.openSession(connection);
    }

    @Override
    public void sendStart(ServerSession session, MessageConnection<PayloadMessage> connection) {

        StartMessage start = new StartMessage(Revision.REVISION_2_0, session.localId, this.partnerName, session.bufferSize, AckMessage.SEND_RECEIVE, false, false, false, session.credit, this.secure, "");

        session.sendMessage(start, connection);
    }

    @Override
    public void onHandshake(ServerSession session, MessageConnection<PayloadMessage> connection, StartMessage message) {

        boolean receiveMode = FileSystemResultStore.isEnabled();

        if (message.secureAuthentication) {
            session.sendMessage(new SecureAuthenticationMessage(), connection);
            session.startSecureAuthentication(connection);
            if (receiveMode) {
                return;
            }
        }

        session.startExchange(connection);
    }

    @Override
    public void onError(ServerSession session, MessageConnection<PayloadMessage> connection) {

        session.startExchange(connection);
    }

    @Override
    public void onMessage(ServerSession session, MessageConnection<PayloadMessage> connection, StatusMessage message) {

        session.onMessage(message.code, message.description);
    }
}
