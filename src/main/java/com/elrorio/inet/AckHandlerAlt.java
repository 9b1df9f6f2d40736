package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface AckHandlerAlt extends MessageHandler {

    void handle(KeyMessage m, AsyncMessageConnection<Message> c);
}
