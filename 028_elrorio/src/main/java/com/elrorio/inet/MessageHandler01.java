package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler01 extends ConnectionListener {

    void handle(LStatRequest message, MessageConnection<Packet> from);
}
