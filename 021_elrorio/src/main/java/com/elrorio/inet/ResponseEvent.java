package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class ResponseEvent extends AbstractEvent {
    private final UnbindingHandler request;
    private byte[] response;

    public ResponseEvent(Session connection, UnbindingHandler request) {
        super(connection);
        this.request = request;
    }

    public UnbindingHandler getRequest() {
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

    public ResponseEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    protected void accept(EventHandler handler) {
        ResponseEventHandler callbackHandler = (ResponseEventHandler)handler;
        callbackHandler.handleResponse(this);
    }

}
