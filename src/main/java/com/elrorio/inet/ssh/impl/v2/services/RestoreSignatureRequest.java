/*
 * Asks bound handlers to unwrap an encoded signature blob into the bare signature bytes.
 * setSignature stores the result and marks the request handled. fire runs the handlers, calls
 * assertHandled and returns this for chaining.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.AbstractSessionRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class RestoreSignatureRequest extends AbstractSessionRequest {

    private final byte[] rawData;
    /**
     * Stays null until a handler calls setSignature.
     */
    private byte[] signature;

    public RestoreSignatureRequest(Session session, byte[] rawData) {
        super(session);

        Assert.notNull(rawData);
        this.rawData = rawData;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public byte[] getSignature() {
        return signature;
    }

    /**
     * Rejects null, so the result and the handled flag are set together.
     */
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

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(RestoreSignatureRequest request);

    }
}
