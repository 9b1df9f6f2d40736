package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface StatusMessageListener extends MessageListener {
    void onMessage(StatusMessage msg, MessageConnection<Message> from);
}
