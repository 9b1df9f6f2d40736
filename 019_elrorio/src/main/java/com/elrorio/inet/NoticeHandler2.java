package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface NoticeHandler2 extends Packet2 {

    void handle(SetHandleAttrsRequest notice, MessageConnection<BaseMessage> connection);
}
