package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface EventHandler2 extends Packet2 {

    void handle(EventPacket event, MessageConnection<BaseMessage> connection);
}
