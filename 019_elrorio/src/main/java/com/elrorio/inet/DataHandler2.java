package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface DataHandler2 extends Packet2 {

    void handle(ReadPacket data, MessageConnection<BaseMessage> connection);
}
