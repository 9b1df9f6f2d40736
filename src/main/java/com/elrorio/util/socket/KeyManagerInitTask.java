/*
 * Wraps KeyManagerFactory.init in a Callable so createKeyManagers can run it through
 * SecurityProviders.callDaemon. call initialises the factory from the store with an empty key
 * password.
 */
package com.elrorio.util.socket;

import java.security.KeyStore;
import java.util.concurrent.Callable;

import javax.net.ssl.KeyManagerFactory;

final class KeyManagerInitTask implements Callable<Void> {

    final KeyManagerFactory factory;
    final KeyStore store;

    KeyManagerInitTask(KeyManagerFactory factory, KeyStore store) {
        this.factory = factory;
        this.store = store;
    }

    @Override
    public Void call() throws Exception {

        factory.init(store, new char[0]);
        return null;

    }

}
