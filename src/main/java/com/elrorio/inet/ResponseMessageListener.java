package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ResponseMessageListener extends MessageListener {
    void onMessage(ResponseMessage msg, MessageConnection<Message> from);
}
