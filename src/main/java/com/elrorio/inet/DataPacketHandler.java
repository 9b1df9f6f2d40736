package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface DataPacketHandler extends MessageHandler {

    void handle(DataPacket message, MessageConnection<Message2> transferConnection);
}
