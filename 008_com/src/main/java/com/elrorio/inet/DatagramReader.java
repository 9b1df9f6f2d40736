package com.elrorio.inet;

import com.elrorio.util.io.DataReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class DatagramReader {

    private final DataReader<Endpoint> reader;
    private final DatagramPacket packet;

    public DatagramReader(DataReader<Endpoint> reader, int size) {
        this.reader = reader;
        packet = new DatagramPacket(new byte[size], size);
    }

    public Endpoint receive(DatagramSocket socket) throws IOException {
        socket.receive(packet);
        Endpoint endpoint = reader.read(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
        endpoint.localAddress = (InetSocketAddress) packet.getSocketAddress();
        return endpoint;
    }

}
