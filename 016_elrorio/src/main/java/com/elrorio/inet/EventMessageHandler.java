package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface EventMessageHandler extends MessageHandler {
    void handle(EventMessage message, AsyncMessageConnection<Message> connection);
}
