package com.elrorio.inet;

public interface StatusListener extends PacketVisitor2 {

    void handle(IntPairMessage message);
}
