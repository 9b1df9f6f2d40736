package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler15 extends ConnectionListener {

    void handle(SymlinkRequest message, MessageConnection<Packet> from);
}
