package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler12 extends ConnectionListener {

    void handle(SetStatRequest message, MessageConnection<Packet> from);
}
