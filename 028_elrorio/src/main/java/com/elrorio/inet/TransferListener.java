package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface TransferListener extends ConnectionListener {
    void handle(CloseRequest packet, MessageConnection<Packet> connection);
}
