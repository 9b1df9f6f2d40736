package com.elrorio.inet;

import com.elrorio.util.Time;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public interface ConnectionFactory2 {

    Time getTimeout();

    void setTimeout(Time timeout);

    void connect(InetSocketAddress address) throws IOException;

    void disconnect();

    InetSocketAddress getRemoteAddress();

    MessageStream createInputConnection(InputStream in, InetSocketAddress remoteAddress, Pacer pacer);

    MessageStream createOutputConnection(OutputStream out, InetSocketAddress remoteAddress);

    MessageStream createIndexedInputConnection(int index, InputStream in, InetSocketAddress remoteAddress, Pacer pacer);

    MessageStream createIndexedOutputConnection(int index, OutputStream out, InetSocketAddress remoteAddress);
}
