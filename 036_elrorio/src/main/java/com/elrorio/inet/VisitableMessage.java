package com.elrorio.inet;

import com.elrorio.util.RawCallback;

public class VisitableMessage extends AbstractSessionHandler {

    private final MessageBody payload;

    public VisitableMessage(ConnectionOwner owner, MessageBody payload) {
        super(owner);
        this.payload = payload;
    }

    public MessageBody getPayload() {
        return payload;
    }

    @Override
    protected void accept(RawCallback rawCallback) {
        ((MessageVisitor) rawCallback).visit(this);
    }
}
