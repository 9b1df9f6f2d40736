/*
 * Carries a login name and a parsed public key to each bound Handler, so the key can be accepted
 * or refused for that user. fire runs the handlers through iterateHandlers, then calls
 * assertHandled, and returns this for chaining.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.AbstractSessionRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.PublicKey;

public class PublickeyAuthenticationRequest extends AbstractSessionRequest {

    private final String login;
    private final PublicKey publicKey;

    public PublickeyAuthenticationRequest(Session session, String login, PublicKey publicKey) {
        super(session);

        Assert.notNull(login);
        this.login = login;

        Assert.notNull(publicKey);
        this.publicKey = publicKey;
    }

    public String getLogin() {
        return login;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * Re-declared public so a Handler outside this class hierarchy can mark the key as accepted.
     */
    public void setHandled() {
        super.setHandled();
    }

    public PublickeyAuthenticationRequest fire() throws HandleException {
        iterateHandlers();
        assertHandled();

        return this;
    }

    /**
     * The cast throws ClassCastException if a handler bound for this request does not implement
     * Handler.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(PublickeyAuthenticationRequest request);

    }
}
