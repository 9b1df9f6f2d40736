package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler14 extends ConnectionListener {

    void handle(StatusPacket message, MessageConnection<Packet> from);
}
