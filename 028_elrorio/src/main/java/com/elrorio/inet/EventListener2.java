package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface EventListener2 extends ConnectionListener {
    void handle(StatRequest packet, MessageConnection<Packet> connection);
}
