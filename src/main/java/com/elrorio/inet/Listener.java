package com.elrorio.inet;

public interface Listener extends PacketVisitor2 {

    void handle(NumberedMessage message);
}
