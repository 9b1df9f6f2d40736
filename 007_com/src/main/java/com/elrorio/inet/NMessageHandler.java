package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface NMessageHandler extends MessageHandler {

    void handle(NMessage pMessage, MessageConnection<ProtocolSupport> pConn);
}
