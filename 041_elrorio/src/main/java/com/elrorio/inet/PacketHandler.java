package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface PacketHandler extends MessageHandler {

    void handle(PacketMessage packet, MessageConnection<Message> source);
}
