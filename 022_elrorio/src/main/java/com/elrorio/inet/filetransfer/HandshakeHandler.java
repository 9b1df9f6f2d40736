package com.elrorio.inet.filetransfer;

import com.elrorio.inet.Capabilities;
import com.elrorio.inet.ExtraMessage;
import com.elrorio.inet.InfoMessage;
import com.elrorio.inet.Message2;
import com.elrorio.inet.ProtocolRevision;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class HandshakeHandler implements SessionHandler2 {

    /**
     * Sends the greeting message and disconnects.
     */
    @Override
    public void onConnected(ClientSession2 session, MessageConnection<Message2> connection) {

        session.sendMessage(new InfoMessage(greeting), connection);
        session.disconnect(connection);
    }

    @Override
    public void onLogin(ClientSession2 clientSession2, MessageConnection<Message2> connection) {
    }

    /**
     * Answers the received message with a revision 2.0 message built from the
     * session settings and the connection options.
     */
    @Override
    public void onResponse(ClientSession2 session, MessageConnection<Message2> connection, ExtraMessage response) {
        boolean updateCase = DirectoryStore.isLenient();

        OperationContext2 context = session.retrieveContext(connection);
        String resource = context.resource == null ? "" : context.resource;
        int bufferSize = ConnectionOption.DATA_EXCHANGE_BUFFER_SIZE.of(connection);
        Capabilities capabilities = Capabilities.capabilitiesFor(response.messageEncoding).opposite();


        session.sendMessage(new ExtraMessage(
                ProtocolRevision.REVISION_2_0,
                session.encoding,
                resource,
                bufferSize,
                capabilities,
                false,
                false,
                false, ConnectionOption.LOCAL_CREDIT.of(connection),
                response.directoryCaseUpdate,
                ""
        ), connection);

        if (response.directoryCaseUpdate) {
            session.enableCaseUpdate(connection);
            if (updateCase) {
                session.completeHandshake(connection);
            }
        } else {
            session.completeHandshake(connection);
        }

        if (Parameters.getCounts() != null) {
            DirectoryStore.setStrictMode(!updateCase);
        }
    }

    @Override
    public void onIdle(ClientSession2 session, MessageConnection<Message2> connection) {

        session.completeHandshake(connection);
    }


    private static final String greeting;

    // Decodes the greeting text.
    static {
        char[] a = "".toCharArray();
        int k = 0;
        do {
            int f;
            switch (k % 7) {
                case 0:
                    f = 51;
                    break;
                case 1:
                    f = 105;
                    break;
                case 2:
                    f = 53;
                    break;
                case 3:
                    f = 9;
                    break;
                case 4:
                    f = 24;
                    break;
                case 5:
                    f = 11;
                    break;
                default:
                    f = 27;
            }
            a[k] = (char) (a[k] ^ (118 ^ f));
            k++;
        } while (k < a.length);
        greeting = new String(a).intern();
    }
}
