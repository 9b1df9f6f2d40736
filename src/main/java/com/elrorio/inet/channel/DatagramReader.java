package com.elrorio.inet.channel;

import com.elrorio.inet.protocol.Packet;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class DatagramReader {

    private final DataReader<Packet> codec;
    private final DatagramPacket packet;
    private final ByteArrayInputStream input;

    public DatagramReader(DataReader<Packet> codec, int maxPacketSize) {
        this.codec = codec;
        this.packet = new DatagramPacket(new byte[maxPacketSize], maxPacketSize);
        this.input = new ByteArrayInputStream(new byte[0]);
    }

    public Packet receive(DatagramSocket socket) throws IOException {
        socket.receive(packet);
        input.put(packet.getData(), 0, packet.getLength());
        Packet value = codec.read(input);
        value.sender = (InetSocketAddress) packet.getSocketAddress();
        return value;
    }

}
