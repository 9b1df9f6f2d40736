package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface StatusListener extends ConnectionListener {
    void handle(ChecksumResponse packet, MessageConnection<Packet> connection);
}
