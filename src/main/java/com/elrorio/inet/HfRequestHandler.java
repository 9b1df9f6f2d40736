package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface HfRequestHandler
    extends Visitable3 {

    
    void handleRequest(IndexedMessage message, AsyncMessageConnection<Message2> connection);
}
