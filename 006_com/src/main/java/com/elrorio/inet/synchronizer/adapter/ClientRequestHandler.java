package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface ClientRequestHandler extends MessageHandler {
    void handle(SetupRequest setupRequest, MessageConnection<MessageCodecBase> connection);
}
