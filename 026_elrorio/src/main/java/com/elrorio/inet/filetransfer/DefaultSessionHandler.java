package com.elrorio.inet.filetransfer;

import com.elrorio.inet.BannerMessage;
import com.elrorio.inet.Capabilities;
import com.elrorio.inet.Message;
import com.elrorio.inet.ProtocolRevision;
import com.elrorio.inet.SessionSetupMessage;
import com.elrorio.inet.TerminationMessage;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class DefaultSessionHandler implements SessionListener {

    private static final String tag = decode("");

    @Override
    public void onConnected(ProtocolSession session, MessageConnection<Message> connection) {
        session.send(new BannerMessage(tag), connection);
        session.expectSetup(connection);
    }

    @Override
    public void onOpen(ProtocolSession session, MessageConnection<Message> connection) {
    }

    @Override
    public void onResponse(ProtocolSession session, MessageConnection<Message> connection, SessionSetupMessage message) {
        Parameters[] parameters;

        parameters = FileRepository.getParameters();

        OperationContext2 context = session.getContext(connection);

        String charset = context.charset == null ? "" : context.charset;
        int dataExchangeBufferSize = (Integer) (ConnectionAttributes.DATA_EXCHANGE_BUFFER_SIZE.of(connection));
        Capabilities mode = Capabilities.capabilitiesFor(message.capabilities).opposite();
        int localCredit = (Integer) (ConnectionAttributes.LOCAL_CREDIT.of(connection));

        session.send(new SessionSetupMessage(ProtocolRevision.REVISION_2_0, session.nodeId, charset, dataExchangeBufferSize, mode, false, false, false, localCredit, message.secureAuthentication, ""), connection);

        if (message.secureAuthentication) {
            session.beginAuthentication(connection);

            if (parameters == null) {
                session.completeSetup(connection);
            }
        } else {
            session.completeSetup(connection);

        }
        if (Parameters.current() == null) {
            FileRepository.setParameters(new Parameters[1]);
        }
    }

    @Override
    public void onClose(ProtocolSession session, MessageConnection<Message> connection) {
        session.completeSetup(connection);
    }

    @Override
    public void onEvent(ProtocolSession session, MessageConnection<Message> connection, TerminationMessage event) {
        session.onTerminated(event.reason, event.details);
    }

    // Strings are stored encoded and decoded when the class is loaded.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 83;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (35 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
