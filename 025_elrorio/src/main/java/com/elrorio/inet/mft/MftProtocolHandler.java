package com.elrorio.inet.mft;

import com.elrorio.inet.Capabilities;
import com.elrorio.inet.HelloMessage;
import com.elrorio.inet.ProtocolMessage;
import com.elrorio.inet.ProtocolRevision;
import com.elrorio.inet.SessionReply;
import com.elrorio.inet.StatusReply;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class MftProtocolHandler implements SessionStateHandler {

    private static final String payload = decode("");

    @Override
    public void onOpen(MftSession session, MessageConnection<ProtocolMessage> connection) {
        MftSession.send(session, new HelloMessage(payload), connection);
        MftSession.acknowledge(session, connection);
    }

    @Override
    public void startSession(MftSession session, MessageConnection<ProtocolMessage> connection) {}

    @Override
    public void onSessionReply(MftSession session, MessageConnection<ProtocolMessage> connection, SessionReply reply) {
        Parameters[] parameters = DirectoryMessageStore.getParameters();
        String directory = "";
        FileOperation operation = MftSession.findOperation(session, connection);
        if (operation.directory != null) {
            directory = operation.directory;
        }
        int bufSize = (Integer) ConnectionAttributes.DATA_EXCHANGE_BUFFER_SIZE.of(connection);
        Capabilities data = Capabilities.capabilitiesFor(reply.mode).opposite();
        SessionReply response = new SessionReply(ProtocolRevision.REVISION_2_0, session.sessionId, directory, bufSize, data, false, false, false, (Integer) ConnectionAttributes.LOCAL_CREDIT.of(connection), reply.transferRequested, "");
        MftSession.send(session, response, connection);
        if (reply.transferRequested) {
            session.beginTransfer(connection);
            if (parameters != null) {
                session.completeSession(connection);
            }
        } else {
            session.completeSession(connection);
        }
        if (Parameters.getState() != null) {
            DirectoryMessageStore.setParameters(new Parameters[5]);
        }
    }

    @Override
    public void onEnd(MftSession session, MessageConnection<ProtocolMessage> connection) {
        session.completeSession(connection);
    }

    @Override
    public void onMessage(MftSession session, MessageConnection<ProtocolMessage> connection, StatusReply reply) {
        MftSession.reportError(session, reply.reason, reply.message);
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (65 ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 33;
            case 1:
                return 124;
            case 2:
                return 36;
            case 3:
                return 89;
            case 4:
                return 32;
            case 5:
                return 118;
            default:
                return 17;
        }
    }

}
