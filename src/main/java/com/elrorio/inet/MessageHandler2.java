package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler2 extends MessageHandler {

    void handle(RequestMessage message, MessageConnection<BaseMessage> connection);

}
