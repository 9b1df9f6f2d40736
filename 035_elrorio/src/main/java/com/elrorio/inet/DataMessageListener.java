package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface DataMessageListener extends MessageListener {
    void onMessage(DataMessage msg, MessageConnection<Message> from);
}
