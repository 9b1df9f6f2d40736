package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface PingHandler extends MessageHandler {

    void handle(UrlMessage m, AsyncMessageConnection<Message> c);
}
