package com.elrorio.inet.gateway.port;

import com.elrorio.inet.gateway.domain.connection.ConnectionFactory;
import com.elrorio.inet.gateway.domain.connection.ConnectionTestHandler;
import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.ConnectionDescriptor;

public class RawConnectionTest implements ConnectionTestHandler {

    private final ConnectionFactory factory;

    public RawConnectionTest(ConnectionFactory factory) {
        Preconditions.checkNotNull(factory);
        this.factory = factory;
    }

    @Override
    public void test(ConnectionDescriptor descriptor) throws Exception {
        factory.connect(descriptor, Protocol.RAW).connect().close();
    }
}
