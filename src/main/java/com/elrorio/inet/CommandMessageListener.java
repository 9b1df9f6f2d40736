package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface CommandMessageListener extends MessageListener {
    void onMessage(CommandMessage msg, MessageConnection<Message> from);
}
