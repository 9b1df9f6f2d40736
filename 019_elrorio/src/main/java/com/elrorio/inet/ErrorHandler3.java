package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ErrorHandler3 extends Packet2 {

    void handle(DigestPacket errorMessage, MessageConnection<BaseMessage> connection);
}
