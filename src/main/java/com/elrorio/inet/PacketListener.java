package com.elrorio.inet;

public interface PacketListener extends MarkerType {
    void onPacket(ByteItem packet);
}
