package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler extends AdapterMessage {

    void handleMessage(ClientSession session, MessageConnection<Message> connection);

}
