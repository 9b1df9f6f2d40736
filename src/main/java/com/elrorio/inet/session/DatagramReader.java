package com.elrorio.inet.session;

import com.elrorio.SliceInputStream;
import com.elrorio.StreamReader;
import com.elrorio.inet.endpoint.Route;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class DatagramReader {

    private final StreamReader<Route> deserializer;
    private final DatagramPacket packet;
    private final SliceInputStream buffer;

    public DatagramReader(StreamReader<Route> deserializer, int packetSize) {
        this.deserializer = deserializer;
        this.packet = new DatagramPacket(new byte[packetSize], packetSize);
        this.buffer = new SliceInputStream(new byte[0]);
    }

    public Route receive(DatagramSocket socket) throws IOException {
        socket.receive(packet);
        buffer.reset(packet.getData(), 0, packet.getLength());
        Route route = deserializer.read(buffer);
        route.localAddress = (InetSocketAddress) packet.getSocketAddress();
        return route;
    }
}
