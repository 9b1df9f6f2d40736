package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface StreamHandler2 extends AdapterMessage {
    void handle(CodedStringMessage codedStringMessage, MessageConnection<Message> connection);
}
