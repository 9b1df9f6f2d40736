package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface NotificationHandler2 extends PacketHandler {

    void handle(NotificationPacket notification, MessageConnection<SftpPacket> connection);
}
