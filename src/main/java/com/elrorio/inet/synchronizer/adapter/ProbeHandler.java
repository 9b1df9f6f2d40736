package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface ProbeHandler extends AdapterMessage {
    void handle(StringMessage stringMessage, MessageConnection<Message> connection);
}
