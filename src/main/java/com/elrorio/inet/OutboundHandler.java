package com.elrorio.inet;

public interface OutboundHandler extends PacketVisitor2 {
    void handle(ControlPacket packet);
}
