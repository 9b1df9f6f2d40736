package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler02 extends ConnectionListener {

    void handle(NameResponse message, MessageConnection<Packet> from);
}
