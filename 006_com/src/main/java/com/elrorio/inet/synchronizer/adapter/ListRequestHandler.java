package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface ListRequestHandler extends MessageHandler {
    void handle(FileListRequest listRequest, MessageConnection<MessageCodecBase> connection);
}
