package com.elrorio.inet;

import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class DatagramSender2 {

    private final DataWriter<Route> writer;
    private final ByteArrayOutputStream buffer;
    private final DatagramPacket packet;

    public DatagramSender2(DataWriter<Route> writer, int maxSize) {
        this.writer = writer;
        this.buffer = new ByteArrayOutputStream(maxSize);
        this.packet = new DatagramPacket(new byte[0], 0);
    }

    public void send(Route message, DatagramSocket channel) throws IOException {
        this.buffer.reset();
        this.writer.write(message, this.buffer);

        this.packet.setData(this.buffer.getBuffer(), 0x0, this.buffer.size());

        if (!channel.isConnected()) {
            this.packet.setSocketAddress(message.target);
        }

        channel.send(this.packet);
    }
}
