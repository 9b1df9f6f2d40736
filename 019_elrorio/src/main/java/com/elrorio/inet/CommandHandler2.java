package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface CommandHandler2 extends Packet2 {

    void handle(InitPacket command, MessageConnection<BaseMessage> connection);
}
