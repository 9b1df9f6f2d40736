package com.elrorio.inet;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import com.elrorio.RepeatableInputStream;
import com.elrorio.StreamReader;

public class DatagramMessageReader {
    private final StreamReader<AbstractSocketConfig> source;
    private final DatagramPacket packet;
    private final RepeatableInputStream buffer;

    public DatagramMessageReader(StreamReader<AbstractSocketConfig> source, int size) {
        this.source = source;
        packet = new DatagramPacket(new byte[size], size);
        buffer = new RepeatableInputStream(new byte[0]);
    }

    public AbstractSocketConfig receive(DatagramSocket socket) throws IOException {
        socket.receive(packet);
        buffer.reset(packet.getData(), 0, packet.getLength());
        AbstractSocketConfig message = source.read(buffer);
        message.localAddress = (InetSocketAddress) packet.getSocketAddress();
        return message;
    }

}
