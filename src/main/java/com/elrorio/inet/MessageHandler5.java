package com.elrorio.inet;

public interface MessageHandler5 extends PacketVisitor2 {

    void handle(RangePacket message);
}
