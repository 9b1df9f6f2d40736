package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface PingHandlerAlt extends MessageHandler {

    void handle(CloseMessage m, AsyncMessageConnection<Message> c);
}
