package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface SessionHandler3 extends Packet2 {

    void handle(ReadDirRequest session, MessageConnection<BaseMessage> connection);
}
