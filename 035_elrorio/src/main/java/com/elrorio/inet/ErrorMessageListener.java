package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ErrorMessageListener extends MessageListener {
    void onMessage(ErrorMessage msg, MessageConnection<Message> from);
}
