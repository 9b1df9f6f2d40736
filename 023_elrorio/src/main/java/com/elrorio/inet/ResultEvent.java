package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class ResultEvent extends ContextEvent {

    private final byte[] payload;

    private BusSubscriber result;

    public ResultEvent(final Session conn, final byte[] payload) {
        super(conn);
        Assert.notNull(payload);
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    public BusSubscriber getResult() {
        return result;
    }

    public void setResult(BusSubscriber result) {
        Assert.notNull(result);
        this.result = result;
        setHandled();
    }

    public ResultEvent dispatch() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((AttributeLookupHandler)handler).handleAttributeLookup(this);
    }
}
