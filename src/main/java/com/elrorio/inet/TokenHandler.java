package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface TokenHandler extends Packet2 {

    void handle(RenameRequest token, MessageConnection<BaseMessage> connection);
}
