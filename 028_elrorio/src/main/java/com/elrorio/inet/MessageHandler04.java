package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler04 extends ConnectionListener {

    void handle(ReadLinkRequest message, MessageConnection<Packet> from);
}
