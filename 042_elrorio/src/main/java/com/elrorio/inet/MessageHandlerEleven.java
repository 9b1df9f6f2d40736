package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerEleven extends MessageHandler2 {

    public void handle(PropertyMapMessage message, MessageConnection<Message2> connection);
}
