package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface ChecksumResponseHandler extends MessageHandler {
    void handle(ChecksumResponse message, MessageConnection<MessageCodecBase> connection);
}
