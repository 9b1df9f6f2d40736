package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler extends MessageMarker {
    void handle(MessageType3 message, MessageConnection<Message2> session);
}
