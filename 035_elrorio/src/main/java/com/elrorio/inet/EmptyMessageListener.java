package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface EmptyMessageListener extends MessageListener {
    void onMessage(EmptyMessage msg, MessageConnection<Message> from);
}
