package com.elrorio.inet.buffer;

import com.elrorio.inet.buffer.message.Message2;
import com.elrorio.io.stream.Deserializer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class DatagramReceiver {

    private final Deserializer<Message2> codec;
    private final DatagramPacket packet;

    public DatagramReceiver(Deserializer<Message2> codec, int mtu) {
        this.codec = codec;
        packet = new DatagramPacket(new byte[mtu], mtu);
    }

    public Message2 receive(DatagramSocket socket) throws IOException {
        socket.receive(packet);
        ByteArrayInputStream in = new ByteArrayInputStream(packet.getData(), 0, packet.getLength());
        Message2 message2 = codec.deserialize(in);
        message2.source = (InetSocketAddress) packet.getSocketAddress();
        return message2;
    }
}
