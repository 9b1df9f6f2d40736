package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ControlMessageListener extends MessageListener {

    public void handle(ControlMessage message, MessageConnection<ConnectionMessage> connection);
}
