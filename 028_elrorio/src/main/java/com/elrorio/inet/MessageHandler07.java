package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler07 extends ConnectionListener {

    void handle(ReadDirRequest message, MessageConnection<Packet> from);
}
