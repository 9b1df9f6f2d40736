package com.elrorio.inet;

public interface BinaryPacketVisitor extends PacketVisitor2 {

    void visit(BinaryPacket message);

}
