package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface NoticeListener extends ConnectionListener {
    void handle(FSetStatRequest packet, MessageConnection<Packet> connection);
}
