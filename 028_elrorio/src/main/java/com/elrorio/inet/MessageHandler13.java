package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler13 extends ConnectionListener {

    void handle(LStatRequest2 message, MessageConnection<Packet> from);
}
