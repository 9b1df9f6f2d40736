package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface RequestHandler extends BaseHandler {
    void handle(RawPayload payload, MessageConnection<Message2> client);
}
