package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface RequestHandler7
extends MessageHandler {
    public void handle(AbortMessage message, MessageConnection<MessageCodecBase> connection);
}
