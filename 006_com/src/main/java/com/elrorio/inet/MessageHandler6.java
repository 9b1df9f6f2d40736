package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler6 extends MessageHandler {

    void handle(Message6 message, MessageConnection<IcapMessage> connection);
}
