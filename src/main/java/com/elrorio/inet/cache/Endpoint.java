package com.elrorio.inet.cache;

import com.elrorio.inet.session.RateControl;
import com.elrorio.inet.session.Transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public interface Endpoint extends AutoCloseable {

    int getId();

    void bind(InetSocketAddress address) throws IOException;

    @Override
    void close();

    InetSocketAddress getLocalAddress();

    Transport openInput(InputStream inputStream, InetSocketAddress address, RateControl rateControl);

    Transport openOutput(OutputStream outputStream, InetSocketAddress address);

    Transport openInputWithId(int channelId, InputStream inputStream, InetSocketAddress inetSocketAddress, RateControl rateControl);

    Transport openOutputWithId(int channelId, OutputStream outputStream, InetSocketAddress address);

}
