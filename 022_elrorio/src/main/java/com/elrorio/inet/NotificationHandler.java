package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface NotificationHandler extends BaseHandler {
    void handle(ByteData payload, MessageConnection<Message2> client);
}
