package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler7 extends MessageHandler {

    void handle(Message7 message, MessageConnection<IcapMessage> connection);
}
