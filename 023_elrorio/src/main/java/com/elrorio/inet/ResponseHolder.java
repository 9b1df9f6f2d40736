package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class ResponseHolder extends ContextEvent {

    private final BusSubscriber request;
    private byte[] response;

    public ResponseHolder(Session connection, BusSubscriber request) {
        super(connection);
        this.request = request;
    }

    public BusSubscriber getRequest() {
        return request;
    }

    public byte[] getResponse() {
        return response;
    }

    public void setResponse(byte[] response) {
        Assert.notNull(response);
        this.response = response;
        setHandled();
    }

    public ResponseHolder completeHandling() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ResponseHolderListener) handler).onResponseHolder(this);
    }
}
