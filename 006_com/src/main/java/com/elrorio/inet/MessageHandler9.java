package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler9 extends MessageHandler {

    void handle(Message9 message, MessageConnection<IcapMessage> connection);
}
