package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface ResultHandler extends AdapterMessage {
    void handle(CredentialsMessage credentialsMessage, MessageConnection<Message> connection);
}
