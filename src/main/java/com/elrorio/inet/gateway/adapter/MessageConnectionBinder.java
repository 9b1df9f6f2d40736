package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageConnectionBinder extends MessageHandler {
    void bindConnection(DataMessage msg, MessageConnection<Message> connection);
}
