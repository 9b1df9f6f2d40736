package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ProtocolHandler3 extends MessageHandler2 {

    void handle(ExtendedCommandMessage message, MessageConnection<Message2> connection);

}
