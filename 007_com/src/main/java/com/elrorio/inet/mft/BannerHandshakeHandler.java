package com.elrorio.inet.mft;

import com.elrorio.inet.ChannelCapabilities;
import com.elrorio.inet.ClientEvent;
import com.elrorio.inet.ClientRequest;
import com.elrorio.inet.DataExchangeEnd;
import com.elrorio.inet.Message2;
import com.elrorio.inet.ProtocolRevision;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class BannerHandshakeHandler implements SessionListener {

    private static final String greeting;

    // decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 124;
                    break;
                case 4:
                    key = 73;
                    break;
                case 5:
                    key = 126;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (22 ^ key));
            i++;
        } while (i < chars.length);
        greeting = new String(chars).intern();
    }

    @Override
    public void onOpen(MftSession mftSession, MessageConnection<Message2> connection) {
        mftSession.sendFirst(new ClientEvent(greeting), connection);
        mftSession.notifyOpened(connection);
    }

    @Override
    public void sendLogin(MftSession mftSession, MessageConnection<Message2> connection) {
        // do nothing
    }

    @Override
    public void onLogin(MftSession mftSession, MessageConnection<Message2> connection, ClientRequest request) {
        int[] flags = MessageFolder.getXorKey();
        TransferSession session = mftSession.getSession(connection);
        String language = session.language != null ? session.language : "";
        int maxPayload = (Integer) ConnectionKeys.DATA_EXCHANGE_BUFFER_SIZE.of(connection);
        ChannelCapabilities backChannelSettings = ChannelCapabilities.capabilitiesFor(request.mode).opposite();
        int backChannelLimit = (Integer) ConnectionKeys.LOCAL_CREDIT.of(connection);
        ClientRequest response = new ClientRequest(ProtocolRevision.REVISION_2_0, mftSession.hostName,
                language, maxPayload, backChannelSettings, false, false, false, backChannelLimit, request.resume, "");
        mftSession.sendFirst(response, connection);
        if (request.resume) {
            mftSession.prepareTransfer(connection);
            if (flags == null) {
                mftSession.startTransfer(connection);
            }
        } else {
            mftSession.startTransfer(connection);
        }
        if (!Parameters.isValid()) {
            MessageFolder.setXorKey(new int[4]);
        }
    }

    @Override
    public void onIdle(MftSession mftSession, MessageConnection<Message2> connection) {
        mftSession.startTransfer(connection);
    }

    @Override
    public void onData(MftSession mftSession, MessageConnection<Message2> connection, DataExchangeEnd error) {
        mftSession.onSessionEnded(error.code, error.reason);
    }

}
