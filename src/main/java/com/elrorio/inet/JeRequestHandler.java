package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface JeRequestHandler
    extends Visitable3 {

    
    void handleRequest(PathRequest request, AsyncMessageConnection<Message2> connection);
}
