package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ResponseHandler2 extends PacketHandler {

    void handle(ResponsePacket response, MessageConnection<SftpPacket> connection);
}
