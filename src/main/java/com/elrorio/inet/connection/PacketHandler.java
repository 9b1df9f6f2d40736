package com.elrorio.inet.connection;

import com.elrorio.inet.packet.Chunk;

public interface PacketHandler {

    void handle(Chunk packet);

}
