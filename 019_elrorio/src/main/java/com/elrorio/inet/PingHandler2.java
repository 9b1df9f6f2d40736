package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface PingHandler2 extends Packet2 {

    void handle(NamesPacket ack, MessageConnection<BaseMessage> connection);
}
