package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ServerMessageHandler
    extends MessageMarker
{
    
    void handle(ServerErrorMessage serverErrorMessage, MessageConnection<Message2> connection);
    
}
