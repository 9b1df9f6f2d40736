/*
 * Supplies one fixed host key pair to every session it is bound to. The constructor requires the
 * pair and both of its keys to be non-null. bind registers this object as the GetHostKeysRequest
 * handler on the session and always returns true, and each request is answered with the same pair.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionService;
import com.elrorio.util.Assert;

import java.security.KeyPair;

public class HostKeyService implements SessionService, GetHostKeysRequest.Handler {


    private final KeyPair keyPair;

    public HostKeyService(KeyPair keys) {

        Assert.notNull(keys);
        this.keyPair = keys;
        Assert.notNull(this.keyPair.getPublic());
        Assert.notNull(this.keyPair.getPrivate());
    }

    public boolean bind(Session session) {
        session.bind(HostKeyService.getHostKeysRequestClass == null ? (HostKeyService.getHostKeysRequestClass = HostKeyService.classForName("com.elrorio.inet.ssh.impl.v2.services.GetHostKeysRequest")) : HostKeyService.getHostKeysRequestClass, this);
        return true;
    }

    public void handle(GetHostKeysRequest event) {
        event.setKeyPair(keyPair);
    }

    // Lazily resolved request class bound in bind(Session)
    static Class getHostKeysRequestClass;
    /**
     * Loads a class by name, and a missing class comes out as a NoClassDefFoundError with the
     * original exception as its cause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
