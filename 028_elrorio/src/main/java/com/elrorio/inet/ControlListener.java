package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ControlListener extends ConnectionListener {
    void handle(ChecksumRequest packet, MessageConnection<Packet> connection);
}
