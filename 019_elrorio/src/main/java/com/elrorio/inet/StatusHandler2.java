package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface StatusHandler2 extends Packet2 {

    void handle(HashRequest status, MessageConnection<BaseMessage> connection);
}
