package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ReadRequestHandler extends OptionBase {

    void handle(ReadRequestPacket message, MessageConnection<TftpPacket> connection);
}
