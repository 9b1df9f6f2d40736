package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface WriteRequestHandler extends OptionBase {

    void handle(WriteRequestPacket message, MessageConnection<TftpPacket> connection);
}
