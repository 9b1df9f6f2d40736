package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler4 extends MessageHandler {

    void handle(IcapOptionsRequest message, MessageConnection<IcapMessage> connection);
}
