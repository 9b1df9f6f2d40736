package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandler08 extends ConnectionListener {

    void handle(RealPathRequest message, MessageConnection<Packet> from);
}
