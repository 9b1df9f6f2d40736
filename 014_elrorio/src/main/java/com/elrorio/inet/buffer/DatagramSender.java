package com.elrorio.inet.buffer;

import com.elrorio.inet.buffer.message.Message2;
import com.elrorio.io.stream.ByteBufferOutputStream;
import com.elrorio.io.stream.Serializer;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class DatagramSender {

    private final Serializer<Message2> codec;
    private final ByteBufferOutputStream buffer;
    private final DatagramPacket packet;

    public DatagramSender(Serializer<Message2> codec, int mtu) {
        this.codec = codec;
        buffer = new ByteBufferOutputStream(mtu);
        packet = new DatagramPacket(new byte[0], 0);
    }
    
    public void send(Message2 message, DatagramSocket socket) throws IOException {
        buffer.reset();
        codec.serialize(message, buffer);
        packet.setData(buffer.getBuffer(), 0, buffer.getPosition());
        if (!socket.isConnected()) packet.setSocketAddress(message.destination);
        socket.send(packet);
    }
}
