package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler05 extends ConnectionListener {

    void handle(ReadRequest message, MessageConnection<Packet> from);
}
