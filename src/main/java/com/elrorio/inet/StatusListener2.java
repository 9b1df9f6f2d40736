package com.elrorio.inet;

public interface StatusListener2 extends PacketVisitor2 {

    void onStatus(ByteArrayMessage status);
}
