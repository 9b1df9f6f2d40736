package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface EntryHandler extends AdapterMessage {
    void handle(LoginMessage loginMessage, MessageConnection<Message> connection);
}
