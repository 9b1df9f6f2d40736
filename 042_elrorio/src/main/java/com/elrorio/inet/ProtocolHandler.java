package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ProtocolHandler extends MessageHandler2 {

    void handle(AddressedTextMessage message, MessageConnection<Message2> connection);

}
