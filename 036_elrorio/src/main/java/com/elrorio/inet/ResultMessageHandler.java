package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ResultMessageHandler extends MessageMarker {

    void handle(ResultMessage message, MessageConnection<Message2> connection);
}
