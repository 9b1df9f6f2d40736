package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler03 extends ConnectionListener {

    void handle(OpenRequest message, MessageConnection<Packet> from);
}
