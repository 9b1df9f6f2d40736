package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface QueryListener extends ConnectionListener {
    void handle(HandleResponse packet, MessageConnection<Packet> connection);
}
