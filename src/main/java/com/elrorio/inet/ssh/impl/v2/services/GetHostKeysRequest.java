/*
 * Session request through which services ask for the host key pair. fire runs the bound handlers
 * and then calls assertHandled. A handler answers by calling setKeyPair, which rejects null and
 * marks the request handled, and after that getKeyPair returns the pair.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.AbstractSessionRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.KeyPair;

public class GetHostKeysRequest extends AbstractSessionRequest {

    /**
     * Stays null until a handler supplies a pair.
     */
    private KeyPair keyPair;

    public GetHostKeysRequest(Session session) {
        super(session);
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(KeyPair keyPair) {
        Assert.notNull(keyPair);
        this.keyPair = keyPair;
        setHandled();
    }

    public GetHostKeysRequest fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    protected void accept(EventHandler eventHandler) {
        ((GetHostKeysRequest.Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(GetHostKeysRequest event);
    }

}
