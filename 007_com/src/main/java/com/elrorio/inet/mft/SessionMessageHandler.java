package com.elrorio.inet.mft;

import com.elrorio.inet.ClientRequest;
import com.elrorio.inet.DataMessage;
import com.elrorio.inet.LoginConfirmation;
import com.elrorio.inet.Message2;
import com.elrorio.inet.ProtocolRevision;
import com.elrorio.inet.TransferRole;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

/**
 * A {@link SessionListener} which logs in under the given name.
 */
public class SessionMessageHandler implements SessionListener {

    private final String name;
    private final boolean keepAlive;

    public SessionMessageHandler(final String name, final boolean keepAlive) {
        Parameters.assertNotNull(name);

        this.name = name;
        this.keepAlive = keepAlive;
    }

    @Override
    public void onOpen(final MftSession session, final MessageConnection<Message2> connection) {
        session.beginLogin(connection);
    }

    @Override
    public void sendLogin(final MftSession session, final MessageConnection<Message2> connection) {
        final TransferRole role = TransferRole.SEND_RECEIVE;
        final ProtocolRevision revision = ProtocolRevision.REVISION_2_0;

        final boolean dontui = false;
        final boolean nstf = false;
        final boolean dostf = false;
        session.send(
            new ClientRequest(
                revision, session.clientName,
                name, session.credentials, role,
                dontui, nstf, dostf,
                session.clientId, keepAlive, ""
            ),
            connection
        );
    }

    @Override
    public void onLogin(final MftSession session, final MessageConnection<Message2> connection, final ClientRequest request) {
        if (request.confirmationRequired) {
            session.send(new LoginConfirmation(), connection);
            session.startReceiving(connection);
        } else {
            session.receiveNext(connection);
        }
    }

    @Override
    public void onIdle(final MftSession session, final MessageConnection<Message2> connection) {
        session.receiveNext(connection);
    }

    @Override
    public void onData(final MftSession session, final MessageConnection<Message2> connection, final DataMessage data) {
        session.handleData(data.header, data.body);
    }
}
