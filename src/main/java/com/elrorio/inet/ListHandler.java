package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ListHandler extends Packet2 {

    void handle(OpenRequest request, MessageConnection<BaseMessage> connection);
}
