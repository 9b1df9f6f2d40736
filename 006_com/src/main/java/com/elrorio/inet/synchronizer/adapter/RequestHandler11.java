package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface RequestHandler11
extends MessageHandler {
    public void handle(SyncRequest11 request, MessageConnection<MessageCodecBase> connection);
}
