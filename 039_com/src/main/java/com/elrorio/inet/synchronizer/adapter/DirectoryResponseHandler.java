package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface DirectoryResponseHandler extends MessageHandler {
    void handle(DirectoryResponse message, MessageConnection<MessageCodecBase> connection);
}
