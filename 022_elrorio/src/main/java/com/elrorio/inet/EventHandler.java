package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface EventHandler extends BaseHandler {
    void handle(EmptyData payload, MessageConnection<Message2> client);
}
