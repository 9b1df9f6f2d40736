package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.util.Service;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;

public interface ClientChannel extends Service<ClientChannelListener> {

    void write(byte[] bytes, int offset, int length) throws IOException;

    TransportAddress localAddress();

    TransportAddress remoteAddress();
}
