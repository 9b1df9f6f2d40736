package com.elrorio.inet;

public abstract class HandlerSetBase<H extends PacketVisitor2> extends Route<H> {

    public static boolean enabled;

    public HandlerSetBase(int sourceId, int targetId) {
        super(sourceId, targetId);
    }
}
