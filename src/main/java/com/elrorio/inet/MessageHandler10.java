package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler10 extends ConnectionListener {

    void handle(RenameRequest message, MessageConnection<Packet> from);
}
