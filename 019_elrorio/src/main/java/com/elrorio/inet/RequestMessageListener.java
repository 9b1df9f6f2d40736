package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface RequestMessageListener extends MessageListener {

    public void handle(HandshakeReply reply, MessageConnection<ConnectionMessage> connection);
}
