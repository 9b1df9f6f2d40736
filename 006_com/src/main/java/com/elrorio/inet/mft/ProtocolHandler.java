package com.elrorio.inet.mft;

import com.elrorio.inet.HashValue;
import com.elrorio.inet.HeaderMessage;
import com.elrorio.inet.ServerRecord;
import com.elrorio.util.net.connection.MessageConnection;

public interface ProtocolHandler {

    void onStart(MftSession session, MessageConnection<HashValue> connection);

    void sendHandshake(MftSession session, MessageConnection<HashValue> connection);

    void onHandshake(MftSession session, MessageConnection<HashValue> connection, HeaderMessage handshake);

    void onStop(MftSession session, MessageConnection<HashValue> connection);

    void onMessage(MftSession session, MessageConnection<HashValue> connection, ServerRecord message);

}
