package com.elrorio.inet.connection;

import com.elrorio.inet.packet.Chunk;

public interface DispatchListener {

    void onPacket(PacketDispatcher dispatcher, Chunk packet);

    void onError(PacketDispatcher dispatcher, Throwable error);

}
