package com.elrorio.inet.datagram;

import com.elrorio.inet.message.Message2;

public interface ResponseHandler {
    
    public void handle(Message2 response);
}
