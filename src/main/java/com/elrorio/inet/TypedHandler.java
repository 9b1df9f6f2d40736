package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface TypedHandler extends MessageMarker {

    void handle(Message2 typed, MessageConnection<AbstractMessageHandler> connection);
}
