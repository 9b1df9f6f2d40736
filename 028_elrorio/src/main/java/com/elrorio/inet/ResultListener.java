package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ResultListener extends ConnectionListener {
    void handle(ResultResponse packet, MessageConnection<Packet> connection);
}
