package com.elrorio.inet;

import java.io.IOException;
import java.net.InetSocketAddress;

public interface Connection2 {

    InetSocketAddress getAddress();

    void send(AbstractEndpoint msg) throws IOException;

    AbstractEndpoint receive() throws IOException;

    void close();
}
