package com.elrorio.inet.mft;

import com.elrorio.inet.Capabilities;
import com.elrorio.inet.GreetingMessage;
import com.elrorio.inet.HandshakeMessage;
import com.elrorio.inet.Message;
import com.elrorio.inet.ProtocolRevision;
import com.elrorio.inet.ResultMessage;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class ProtocolHandshakeHandler implements ConnectionHandler {
    private static final String protocolName;

    @Override
    public void onOpen(ServerSession session, MessageConnection<Message> connection) {
        ServerSession.access$10300(session, new GreetingMessage(protocolName), connection);
        ServerSession.access$10400(session, connection);
    }

    @Override
    public void sendStart(ServerSession session, MessageConnection<Message> connection) {
    }

    @Override
    public void onHandshake(ServerSession session, MessageConnection<Message> connection, HandshakeMessage handshake) {
        boolean disabled = FileSystemResultStore.isDisabled();
        OperationContext ctx = ServerSession.access$10500(session, connection);
        String acctName = ctx.accountName != null ? ctx.accountName : "";
        int dataBufferSize = (Integer)SessionProperties.DATA_EXCHANGE_BUFFER_SIZE.of(connection);
        Capabilities initCaps = Capabilities.capabilitiesFor(handshake.capabilities).opposite();
        int localCredit = (Integer)SessionProperties.LOCAL_CREDIT.of(connection);
        HandshakeMessage response = new HandshakeMessage(ProtocolRevision.REVISION_2_0, session.nodeId, acctName, dataBufferSize, initCaps, false, false, false, localCredit, handshake.secureAuthentication, "");
        ServerSession.access$10300(session, response, connection);
        if (handshake.secureAuthentication) {
            session.startSecureAuthentication(connection);
            if (disabled)
                session.finishHandshake(connection);
        } else {
            session.finishHandshake(connection);
        }
        if (Parameters.current() != null)
            FileSystemResultStore.setEnabled(!disabled);
    }

    @Override
    public void onError(ServerSession session, MessageConnection<Message> connection) {
        session.finishHandshake(connection);
    }

    @Override
    public void onMessage(ServerSession session, MessageConnection<Message> connection, ResultMessage result) {
        ServerSession.access$10900(session, result.code, result.details);
    }

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // each character is XOR-ed with 31 and a key that cycles through seven values
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (31 ^ mask));
            i++;
        } while (i < chars.length);
        protocolName = new String(chars).intern();
    }
}
