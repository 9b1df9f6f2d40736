package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler8 extends MessageHandler {

    void handle(Message8 message, MessageConnection<IcapMessage> connection);
}
