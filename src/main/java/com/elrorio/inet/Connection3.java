package com.elrorio.inet;

import java.io.IOException;
import java.net.InetSocketAddress;

public interface Connection3 extends AutoCloseable {

    InetSocketAddress getRemoteAddress();

    void send(AbstractSocketConfig message) throws IOException;

    AbstractSocketConfig receiveMessage() throws IOException;

    @Override
    void close();
}
