package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface RequestHandler extends AdapterMessage {
    void handle(BytesMessage bytesMessage, MessageConnection<Message> connection);
}
