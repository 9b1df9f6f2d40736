package com.elrorio.inet;

import com.elrorio.util.io.DataReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class DatagramReceiver {

    private final DataReader<Route> reader;
    private final DatagramPacket packet;

    public DatagramReceiver(DataReader<Route> reader, int bufferSize) {
        this.reader = reader;
        this.packet = new DatagramPacket(new byte[bufferSize], bufferSize);
    }

    public Route receive(DatagramSocket socket) throws IOException {
        socket.receive(packet);
        Route message = reader.read(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
        message.source = (InetSocketAddress) packet.getSocketAddress();
        return message;
    }
}
