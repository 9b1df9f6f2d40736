package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ErrorListener extends ConnectionListener {
    void handle(HandleRequest packet, MessageConnection<Packet> connection);
}
