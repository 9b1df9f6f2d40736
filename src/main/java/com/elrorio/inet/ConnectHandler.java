package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ConnectHandler extends Packet2 {

    void handle(AttrsPacket connect, MessageConnection<BaseMessage> connection);
}
