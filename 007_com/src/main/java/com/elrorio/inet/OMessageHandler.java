package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface OMessageHandler extends MessageHandler {

    void handle(OMessage pMessage, MessageConnection<ProtocolSupport> pConn);
}
