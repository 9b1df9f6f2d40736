package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface NotifyHandler extends MessageHandler2 {
    void handle(NotifyMessage message, MessageConnection<Message2> connection);
}
