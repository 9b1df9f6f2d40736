package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler11 extends ConnectionListener {

    void handle(RmdirRequest message, MessageConnection<Packet> from);
}
