package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface DataListener extends ConnectionListener {
    void handle(DataPacket packet, MessageConnection<Packet> connection);
}
