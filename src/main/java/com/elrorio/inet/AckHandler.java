package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface AckHandler extends MessageHandler {

    void handle(AckMessage message, MessageConnection<Message2> transferConnection);
}
