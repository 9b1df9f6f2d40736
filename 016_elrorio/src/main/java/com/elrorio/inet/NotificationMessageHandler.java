package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface NotificationMessageHandler extends MessageHandler {
    void handle(NotificationMessage message, AsyncMessageConnection<Message> connection);
}
