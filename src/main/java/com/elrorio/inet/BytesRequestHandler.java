package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface BytesRequestHandler extends MessageHandler2 {
    void handle(BytesRequest request, MessageConnection<Message2> connection);
}
