package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ReplyListener extends ConnectionListener {
    void handle(HelloRequest packet, MessageConnection<Packet> connection);
}
