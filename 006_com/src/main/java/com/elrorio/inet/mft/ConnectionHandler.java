package com.elrorio.inet.mft;

import com.elrorio.inet.PayloadMessage;
import com.elrorio.inet.StartMessage;
import com.elrorio.inet.StatusMessage;
import com.elrorio.util.net.connection.MessageConnection;

public interface ConnectionHandler {

    void onOpen(ServerSession session, MessageConnection<PayloadMessage> connection);

    void sendStart(ServerSession session, MessageConnection<PayloadMessage> connection);

    void onHandshake(ServerSession session, MessageConnection<PayloadMessage> connection, StartMessage message);

    void onError(ServerSession session, MessageConnection<PayloadMessage> connection);

    void onMessage(ServerSession session, MessageConnection<PayloadMessage> connection, StatusMessage message);
}
