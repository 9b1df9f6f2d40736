package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ErrorEventHandler extends MessageHandler2 {
    void handle(ErrorEvent event, MessageConnection<Message2> connection);
}
