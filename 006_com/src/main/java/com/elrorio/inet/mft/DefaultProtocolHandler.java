package com.elrorio.inet.mft;

import com.elrorio.inet.AcknowledgeMessage;
import com.elrorio.inet.HashValue;
import com.elrorio.inet.HeaderMessage;
import com.elrorio.inet.ProtocolRevision;
import com.elrorio.inet.ServerRecord;
import com.elrorio.inet.TransferMode;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class DefaultProtocolHandler implements ProtocolHandler {

    private final String    name;
    private final boolean   enabled;

    public DefaultProtocolHandler(String name, boolean enabled) {
        Parameters.assertNotNull(name);
        this.name    = name;
        this.enabled = enabled;
    }

    @Override
    public void onStart(MftSession session, MessageConnection<HashValue> connection) {
        session.sendProtocolVersion(connection);
    }

    @Override
    public void sendHandshake(MftSession session, MessageConnection<HashValue> connection) {
        session.send(
            new HeaderMessage(
                 ProtocolRevision.REVISION_2_0,
                 session.id,
                 name,
                 session.address,
                 TransferMode.SEND_RECEIVE,
                 false,
                 false,
                 false,
                 session.options,
                enabled,
                ""
            ),
            connection
        );
    }

    @Override
    public void onHandshake(MftSession session, MessageConnection<HashValue> connection, HeaderMessage handshake) {
        int[] flags = DirectoryStore.getFlags();
        if(handshake.enabled){
            session.send(new AcknowledgeMessage(), connection);
            session.startExchange(connection);
            if(flags !=null){
                return;
            }
        }

        session.sessionComplete(connection);
    }

    @Override
    public void onStop(MftSession session, MessageConnection<HashValue> connection) {
        session.sessionComplete(connection);
    }

    @Override
    public void onMessage(MftSession session, MessageConnection<HashValue> connection, ServerRecord message) {
             session.sessionMessage(message.code, message.text);
    }

}
