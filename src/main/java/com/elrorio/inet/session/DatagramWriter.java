package com.elrorio.inet.session;

import com.elrorio.GrowableByteArrayOutputStream;
import com.elrorio.StreamWriter;
import com.elrorio.inet.endpoint.Route;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class DatagramWriter  {

    private final StreamWriter<Route> serializer;
    private final GrowableByteArrayOutputStream buffer;
    private final DatagramPacket packet;

    public DatagramWriter(StreamWriter<Route> serializer, int packetSize) {
        this.serializer = serializer;
        this.buffer = new GrowableByteArrayOutputStream(packetSize);
        this.packet = new DatagramPacket(new byte[0], 0);
    }

    public void send(Route route, DatagramSocket socket) throws IOException {
        buffer.reset();
        serializer.write(route, buffer);
        packet.setData(buffer.getBuffer(), 0, buffer.getCount());
        packet.setSocketAddress(route.remoteAddress);
        socket.send(packet);
    }
}
