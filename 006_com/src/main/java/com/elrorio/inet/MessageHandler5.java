package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler5 extends MessageHandler {

    void handle(Message5 message, MessageConnection<IcapMessage> connection);
}
