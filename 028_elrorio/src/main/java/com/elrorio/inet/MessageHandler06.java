package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler06 extends ConnectionListener {

    void handle(StatVfsRequest message, MessageConnection<Packet> from);
}
