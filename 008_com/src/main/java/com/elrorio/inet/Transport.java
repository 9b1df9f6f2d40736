package com.elrorio.inet;

import java.io.IOException;
import java.net.InetSocketAddress;

public interface Transport {

    InetSocketAddress getAddress();

    void send(Route route) throws IOException;

    Route receive() throws IOException;

    void close();
}
