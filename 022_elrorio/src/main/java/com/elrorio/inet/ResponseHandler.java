package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ResponseHandler extends BaseHandler {
    void handle(BinaryMessage payload, MessageConnection<Message2> client);
}
