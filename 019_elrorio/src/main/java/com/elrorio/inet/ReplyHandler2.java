package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ReplyHandler2 extends Packet2 {

    void handle(StatRequest reply, MessageConnection<BaseMessage> connection);
}
