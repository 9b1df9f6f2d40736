package com.elrorio.inet;

public interface PacketListener extends Tagged {
    void accept(SizedPacket segment);
}
