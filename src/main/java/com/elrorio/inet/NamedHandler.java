package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface NamedHandler extends MessageHandler {

    void handle(NamedMessage m, AsyncMessageConnection<Message> c);
}
