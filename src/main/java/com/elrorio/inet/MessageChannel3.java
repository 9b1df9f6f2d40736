package com.elrorio.inet;

import java.io.IOException;
import java.net.InetSocketAddress;

public interface MessageChannel3 {
    InetSocketAddress getAddress();

    void send(Endpoint datagram) throws IOException;

    Endpoint receive() throws IOException;

    void close();
}
