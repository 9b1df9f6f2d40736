package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface RequestMessageListener extends MessageListener {
    void onMessage(RequestMessage msg, MessageConnection<Message> from);
}
