package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface UpdateHandler2 extends Packet2 {

    void handle(BytesPacket update, MessageConnection<BaseMessage> connection);
}
