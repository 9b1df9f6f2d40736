package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.Request;
import com.elrorio.inet.SessionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.RequestFireException;

import java.security.KeyPair;

/**
 * Request for the service used to extract host key pair information.
 * Fires to all service handling host key requests.<br/>
 */
public class GetHostKeysRequest extends Request {

    private KeyPair keyPair; // the host key pair

    public GetHostKeysRequest(SessionContext aContext) {
        super(aContext);
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(KeyPair aKeyPair) {
        Assert.notNull(aKeyPair);
        keyPair = aKeyPair;
        setHandled();
    }

    public GetHostKeysRequest fire()
            throws RequestFireException {

            notifyHandlers();
            checkHandled();

        return this;

    }

    @Override
    protected void accept(RequestHandler aHandler) {
        ((Handler)aHandler).handle(this);
    }

    public static interface Handler extends RequestHandler {
        void handle(GetHostKeysRequest aRequest);
    }

}
