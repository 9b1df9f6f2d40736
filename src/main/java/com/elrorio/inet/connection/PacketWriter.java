package com.elrorio.inet.connection;

import com.elrorio.inet.packet.Chunk;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class PacketWriter {

//region Fields
    private final DataWriter<Chunk> packetWriter;
    private final ByteArrayOutputStream packetOutput;
    private final DatagramPacket sendPacket;

//endregion Fields


//region Constructor
    public PacketWriter(DataWriter<Chunk> packetWriter, int bufferSize) {
        this.packetWriter = packetWriter;
        this.packetOutput = new ByteArrayOutputStream(bufferSize);
        this.sendPacket = new DatagramPacket(new byte[0], 0);
    }

//endregion Constructor


//region Public Methods
    public void write(Chunk packet, DatagramSocket socket) throws IOException {
        packetOutput.reset();
        packetWriter.write(packet, packetOutput);
        sendPacket.setData(packetOutput.getBuffer(), 0, packetOutput.size());
        sendPacket.setSocketAddress(packet.destinationAddress);
        socket.send(sendPacket);
    }

//endregion Public Methods

}
