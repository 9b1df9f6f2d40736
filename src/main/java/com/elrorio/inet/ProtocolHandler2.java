package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ProtocolHandler2 extends MessageHandler2 {

    void handle(CommandMessage message, MessageConnection<Message2> connection);

}
