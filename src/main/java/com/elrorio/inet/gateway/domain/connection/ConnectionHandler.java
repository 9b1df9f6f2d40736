package com.elrorio.inet.gateway.domain.connection;

import com.elrorio.util.net.ConnectionDescriptor;

public interface ConnectionHandler {

    void handle(ConnectionDescriptor descriptor) throws Exception;
}
