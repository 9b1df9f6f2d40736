package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface QueryHandler2 extends Packet2 {

    void handle(HandleStatRequest query, MessageConnection<BaseMessage> connection);
}
