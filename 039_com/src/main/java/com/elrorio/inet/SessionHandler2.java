package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface SessionHandler2 extends MessageHandler2 {
    void handle(SessionMessage message, MessageConnection<Message2> connection);
}
