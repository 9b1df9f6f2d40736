package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ResponseHandler extends MessageHandler {
    void handle(ResponseMessage msg, MessageConnection<ProtocolMessage> connection);
}
