package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.Context;
import com.elrorio.inet.ContextRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class RestoreSignatureRequest extends ContextRequest {

    private final byte[] rawData;
    private byte[] signature;


    public RestoreSignatureRequest(Context owner, byte[] rawData) {
        super(owner);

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
