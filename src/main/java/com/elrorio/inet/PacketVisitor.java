package com.elrorio.inet;

public interface PacketVisitor {

    void onPacket(AbstractEndpoint packet);
}
