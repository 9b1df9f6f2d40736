package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface OptionAckHandler extends OptionBase {

    void handle(OptionAckPacket message, MessageConnection<TftpPacket> connection);
}
