package com.elrorio.inet.channel;

import com.elrorio.inet.protocol.Packet;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class DatagramWriter {

    private final DataWriter<Packet> codec;
    private final ByteArrayOutputStream buffer;
    private final DatagramPacket packet;

    public DatagramWriter(DataWriter<Packet> codec, int maxPacketSize) {
        this.codec = codec;
        this.buffer = new ByteArrayOutputStream(maxPacketSize);
        this.packet = new DatagramPacket(new byte[0], 0);
    }

    public void send(Packet p, DatagramSocket socket) throws IOException {
        buffer.reset();
        codec.write(p, buffer);
        packet.setData(buffer.buffer(), 0, buffer.position());
        packet.setSocketAddress(p.recipient);
        socket.send(packet);
    }

}
