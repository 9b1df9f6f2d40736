package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface StreamHandler extends Packet2 {

    void handle(ReadRequest stream, MessageConnection<BaseMessage> connection);
}
