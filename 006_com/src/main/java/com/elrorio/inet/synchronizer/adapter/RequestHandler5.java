package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface RequestHandler5
extends MessageHandler {
    public void handle(SyncRequest5 request, MessageConnection<MessageCodecBase> connection);
}
