package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface FileResponseHandler extends MessageHandler {
    void handle(FileResponse message, MessageConnection<MessageCodecBase> connection);
}
