package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface EventHandler extends MessageHandler2 {
    void handle(ErrorResponse message, MessageConnection<Message2> connection);
}
