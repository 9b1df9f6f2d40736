package com.elrorio.inet.mft;

import com.elrorio.inet.Capabilities;
import com.elrorio.inet.GreetingMessage;
import com.elrorio.inet.LoginMessage;
import com.elrorio.inet.Message2;
import com.elrorio.inet.ProtocolRevision;
import com.elrorio.inet.StatusMessage;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class SessionHandler2 implements MessageSessionCallbacks {

    @Override
    public void onOpen(FileTransferSession session, MessageConnection<Message2> connection) {
        GreetingMessage greeting = new GreetingMessage(TEXT);
        session.send(greeting, connection);
        session.startHandshake(connection);
    }

    @Override
    public void onLogin(FileTransferSession session, MessageConnection<Message2> connection) {
        //no-op
    }

    @Override
    public void onLoginResponse(FileTransferSession session, MessageConnection<Message2> connection, LoginMessage login) {
        String tmpDir = FileMessageStore.getWorkingDirectory();
        ClientSession2 state = session.stateOf(connection);
        String org = state.description != null ? state.description : "";
        int bufSize = (Integer) ConnectionAttribute.DATA_EXCHANGE_BUFFER_SIZE.of(connection);
        Capabilities methods = Capabilities.capabilitiesFor(login.capabilityFlags).opposite();
        int acks = (Integer) ConnectionAttribute.LOCAL_CREDIT.of(connection);
        LoginMessage response = new LoginMessage(ProtocolRevision.REVISION_2_0, session.nodeId, org, bufSize, methods, false, false, false, acks, login.secureAuthentication, "");
        session.send(response, connection);
        if (login.secureAuthentication) {
            session.startSecureAuthentication(connection);
            if (tmpDir == null) {
                session.completeLogin(connection);
            }
        } else {
            session.completeLogin(connection);
        }
        if (Parameters.flags() != null) {
            FileMessageStore.setWorkingDirectory("");
        }
    }

    @Override
    public void onLogout(FileTransferSession session, MessageConnection<Message2> connection) {
        session.completeLogin(connection);
    }

    @Override
    public void onSessionStatus(FileTransferSession session, MessageConnection<Message2> connection, StatusMessage message) {
        session.notifyStatus(message.code, message.text);
    }

    private static final String TEXT = decode("");

    // Unmasks a string stored in masked form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (110 ^ mask));
        }
        return new String(chars).intern();
    }

}
