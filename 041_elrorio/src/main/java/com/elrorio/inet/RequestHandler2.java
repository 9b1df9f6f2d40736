package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface RequestHandler2 extends PacketHandler {

    void handle(RequestPacket request, MessageConnection<SftpPacket> connection);
}
