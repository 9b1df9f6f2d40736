package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface TypedMessageHandler
    extends Handler2
{
    
    void handle(CreateDirectoryRequest createDirectoryRequest, MessageConnection<Message3> connection);
    
}
