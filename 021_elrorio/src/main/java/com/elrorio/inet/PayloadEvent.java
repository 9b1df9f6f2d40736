package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class PayloadEvent extends EventRequestBase {
    private final Payload data;

    public PayloadEvent(Session connection, Payload data) {
        super(connection);
        Assert.notNull(data);
        this.data = data;
    }

    public Payload getPayload() {
        return data;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((PayloadHandler) handler).onPayload(this);
    }
}
