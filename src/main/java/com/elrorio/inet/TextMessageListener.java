package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface TextMessageListener extends MessageListener {
    void onMessage(TextMessage msg, MessageConnection<Message> from);
}
