package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.SessionService;
import com.elrorio.util.Assert;

import java.security.KeyPair;

/**
 * Service answering host key requests with the configured host key pair.<br/>
 */
public class HostKeyService
        implements SessionService, GetHostKeysRequest.Handler {

    private final KeyPair keyPair; // the host key pair

    public HostKeyService(KeyPair pair) {
        Assert.notNull(pair);
        keyPair = pair;
        Assert.notNull(keyPair.getPublic());
        Assert.notNull(keyPair.getPrivate());
    }

    public boolean bind(SessionContext aContext) {
        aContext.addHandler(GetHostKeysRequest.class, this);
        return true;
    }

    //
    // Public Handler interface
    //

    public void handle(GetHostKeysRequest aRequest) {
        aRequest.setKeyPair(keyPair);
    }

}
