package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface RenameResponseHandler extends MessageHandler {
    void handle(RenameResponse message, MessageConnection<MessageCodecBase> connection);
}
