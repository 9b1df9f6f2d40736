package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface RequestHandler6
extends MessageHandler {
    public void handle(SyncRequest6 request, MessageConnection<MessageCodecBase> connection);
}
