package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface StatusHandler extends AdapterMessage {
    void handle(ByteArrayMessage byteArrayMessage, MessageConnection<Message> connection);
}
