package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class RestoreSignatureRequest extends ContextEvent2 {

    private final byte[] rawData;
    private byte[] signature;

    public RestoreSignatureRequest(ConnectionContext context, byte[] rawData) {
        super(context);

        Assert.notNull(rawData);
        this.rawData = rawData;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        Assert.notNull(signature);
        this.signature = signature;
        setHandled();
    }

    public RestoreSignatureRequest fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(RestoreSignatureRequest request);
    }

}
