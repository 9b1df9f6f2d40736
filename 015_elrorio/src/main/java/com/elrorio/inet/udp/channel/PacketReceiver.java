package com.elrorio.inet.udp.channel;

import com.elrorio.inet.udp.transfer.protocol.channel.packet.Packet;
import com.elrorio.util.io.ByteArrayInput;
import com.elrorio.util.io.StreamDecoder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * Datagram packet receiver class.
 */
public class PacketReceiver {

    private final StreamDecoder<Packet> deserializer;
    private final DatagramPacket datagram;
    private final ByteArrayInput buffer;

    /**
     * Class constructor.
     *
     * @param deserializer packet deserializer, must be non-null
     * @param packetSize datagram buffer size (packet size) in bytes
     */
    public PacketReceiver(StreamDecoder<Packet> deserializer, int packetSize) {
        this.deserializer = deserializer;
        datagram = new DatagramPacket(new byte[packetSize], packetSize);
        buffer = new ByteArrayInput(new byte[0]);
    }

    /**
     * Receives packet from given UDP socket.
     *
     * @param socket UDP socket, must be non-null
     * @return received packet
     * @throws IOException if socket error occurs
     * @throws NullPointerException if UDP socket is null
     */
    public Packet receive(DatagramSocket socket) throws IOException {
        socket.receive(datagram);
        buffer.setBuffer(datagram.getData(), 0, datagram.getLength());
        Packet packet = deserializer.read(buffer);
        packet.sender = (InetSocketAddress) datagram.getSocketAddress();
        return packet;
    }
    
}
