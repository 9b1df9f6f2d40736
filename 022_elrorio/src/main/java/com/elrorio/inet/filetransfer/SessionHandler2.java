package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ExtraMessage;
import com.elrorio.inet.Message2;
import com.elrorio.util.net.connection.MessageConnection;

public interface SessionHandler2 {
    void onConnected(ClientSession2 session, MessageConnection<Message2> connection);
    void onLogin(ClientSession2 session, MessageConnection<Message2> connection);
    void onResponse(ClientSession2 session, MessageConnection<Message2> connection, ExtraMessage response);
    void onIdle(ClientSession2 session, MessageConnection<Message2> connection);
}
