package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ItemHandler extends Packet2 {

    void handle(RmdirRequest item, MessageConnection<BaseMessage> connection);
}
