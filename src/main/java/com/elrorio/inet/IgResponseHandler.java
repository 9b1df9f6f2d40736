package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface IgResponseHandler
    extends Visitable3 {

    
    void handleResponse(NamedPairMessage message, AsyncMessageConnection<Message2> connection);
}
