package com.elrorio.inet.udp.channel;

import com.elrorio.inet.udp.transfer.protocol.channel.packet.Packet;
import com.elrorio.util.io.ByteArrayBuilder;
import com.elrorio.util.io.StreamEncoder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Datagram packet sender class.
 */
public class PacketSender {

    private final StreamEncoder<Packet> serializer;
    private final ByteArrayBuilder buffer;
    private final DatagramPacket datagram;

    /**
     * Class constructor.
     *
     * @param serializer packet serializer, must be non-null
     * @param packetSize datagram buffer size (packet size) in bytes
     */
    public PacketSender(StreamEncoder<Packet> serializer, int packetSize) {
        this.serializer = serializer;
        buffer = new ByteArrayBuilder(packetSize);
        datagram = new DatagramPacket(new byte[0], 0);
    }

    /**
     * Sends packet on given socket.
     *
     * @param packet packet to send
     * @param socket UDP socket to send packet
     * @throws IOException if socket send error occurs
     */
    public void send(Packet packet, DatagramSocket socket) throws IOException {
        buffer.reset();
        serializer.write(packet, buffer);
        datagram.setData(buffer.getBuffer(), 0, buffer.size());
        datagram.setSocketAddress(packet.destination);
        socket.send(datagram);
    }

}
