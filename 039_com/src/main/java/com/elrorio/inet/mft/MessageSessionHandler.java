package com.elrorio.inet.mft;

import com.elrorio.inet.CommandMessage;
import com.elrorio.inet.ErrorMessage2;
import com.elrorio.inet.Message2;
import com.elrorio.inet.ProtocolRevision;
import com.elrorio.inet.SessionMessage;
import com.elrorio.inet.TransferMode;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class MessageSessionHandler implements MessageSessionCallbacks {

    private final String name;
    private final boolean enabled;

    public MessageSessionHandler(String name, boolean enabled) {

        // assert
        Parameters.assertNotNull(name);

        this.name = name;
        this.enabled = enabled;
    }

    @Override
    public void onOpen(FileTransferSession session, MessageConnection<Message2> connection) {
        session.open(connection);
    }

    @Override
    public void onLogin(FileTransferSession session, MessageConnection<Message2> connection) {
        session.send(new ErrorMessage2(ProtocolRevision.REVISION_2_0, session.id, name, session.bufferSize, TransferMode.SEND_RECEIVE, false, false, false, session.windowSize, enabled, ""), connection);
    }

    @Override
    public void onLoginResponse(FileTransferSession session, MessageConnection<Message2> connection, ErrorMessage2 message) {

        if (message.accepted) {
            session.send(new CommandMessage(), connection);
            session.proceed(connection);
        } else
            session.close(connection);
    }

    @Override
    public void onLogout(FileTransferSession session, MessageConnection<Message2> connection) {
        session.close(connection);
    }

    @Override
    public void onStatus(FileTransferSession session, MessageConnection<Message2> connection, SessionMessage status) {
        session.reportStatus(status.code, status.text);
    }
}
