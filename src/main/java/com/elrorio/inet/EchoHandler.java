package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface EchoHandler extends MessageHandler {

    void handle(AckMessage m, AsyncMessageConnection<Message> c);
}
