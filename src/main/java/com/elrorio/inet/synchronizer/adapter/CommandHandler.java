package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface CommandHandler extends AdapterMessage {
    void handle(TextMessage textMessage, MessageConnection<Message> connection);
}
