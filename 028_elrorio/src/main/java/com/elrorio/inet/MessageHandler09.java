package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler09 extends ConnectionListener {

    void handle(MkdirRequest message, MessageConnection<Packet> from);
}
