package com.elrorio.inet;

public interface PacketListener {
    void handle(AbstractConnection connection);
}
