package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface DisconnectHandler extends Packet2 {

    void handle(CloseRequest disconnect, MessageConnection<BaseMessage> connection);
}
