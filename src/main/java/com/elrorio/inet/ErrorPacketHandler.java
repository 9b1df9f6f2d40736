package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ErrorPacketHandler extends MessageHandler {

    void handle(ErrorPacket message, MessageConnection<Message2> transferConnection);
}
