package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface SignalHandler extends AdapterMessage {
    void handle(StringEnumMessage stringEnumMessage, MessageConnection<Message> connection);
}
