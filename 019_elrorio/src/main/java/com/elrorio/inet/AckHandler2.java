package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface AckHandler2 extends Packet2 {

    void handle(SetFileAttrsRequest ack, MessageConnection<BaseMessage> connection);
}
