package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ResultHandler extends Packet2 {

    void handle(HashReplyPacket result, MessageConnection<BaseMessage> connection);
}
