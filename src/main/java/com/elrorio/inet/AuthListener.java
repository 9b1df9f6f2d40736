package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface AuthListener extends ConnectionListener {
    void handle(AuthRequest packet, MessageConnection<Packet> connection);
}
