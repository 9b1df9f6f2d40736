package com.elrorio.inet.datagram;

import com.elrorio.inet.channel.ConnectionStrategy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public interface DatagramEndpoint extends AutoCloseable {

    int getMaxPacketSize();

    void bind(InetSocketAddress address) throws IOException;

    public void close();

    InetSocketAddress getAddress();

    com.elrorio.inet.channel.Channel2 openInput(InputStream input, InetSocketAddress address, ConnectionStrategy strategy);

    com.elrorio.inet.channel.Channel2 openOutput(OutputStream output, InetSocketAddress address);
    
    com.elrorio.inet.channel.Channel2 openInput(int channelId, InputStream input, InetSocketAddress address, ConnectionStrategy strategy);
    
    com.elrorio.inet.channel.Channel2 openOutput(int channelId, OutputStream output, InetSocketAddress address);

}
