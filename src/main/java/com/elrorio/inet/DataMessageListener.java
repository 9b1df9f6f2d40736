package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface DataMessageListener extends MessageListener {

    public void handle(DataMessage2 message, MessageConnection<ConnectionMessage> connection);
}
