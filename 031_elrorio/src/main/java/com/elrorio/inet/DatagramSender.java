package com.elrorio.inet;

import com.elrorio.BufferWriter;
import com.elrorio.ByteStream;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class DatagramSender {
    private final BufferWriter<ChannelEndpoint> writer;
    private final ByteStream buffer;
    private final DatagramPacket packet;

    public DatagramSender(BufferWriter<ChannelEndpoint> writer, int capacity) {
        this.writer = writer;
        this.buffer = new ByteStream(capacity);
        this.packet = new DatagramPacket(new byte[0], 0);
    }

    public void send(ChannelEndpoint endpoint, DatagramSocket socket) throws IOException {
        this.buffer.reset();
        this.writer.write(endpoint, this.buffer);
        this.packet.setData(this.buffer.getBuffer(), 0, this.buffer.getLength());
        this.packet.setSocketAddress(endpoint.remoteAddress);
        socket.send(this.packet);
    }
}
