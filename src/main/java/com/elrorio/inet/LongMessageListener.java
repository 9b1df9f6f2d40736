package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface LongMessageListener extends MessageListener {
    void onMessage(LongMessage msg, MessageConnection<Message> from);
}
