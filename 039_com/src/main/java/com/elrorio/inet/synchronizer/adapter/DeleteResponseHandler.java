package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface DeleteResponseHandler extends MessageHandler {
    void handle(DeleteResponse message, MessageConnection<MessageCodecBase> connection);
}
