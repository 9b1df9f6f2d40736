package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface DataPacketHandler extends OptionBase {

    void handle(DataPacket message, MessageConnection<TftpPacket> connection);
}
