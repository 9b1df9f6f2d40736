/*
 * Wraps TrustManagerFactory.init(store) in a Callable so createTrustManagers can run it through
 * SecurityProviders.callDaemon. call returns null once init completes.
 */
package com.elrorio.util.socket;

import java.security.KeyStore;
import java.util.concurrent.Callable;

import javax.net.ssl.TrustManagerFactory;

final class TrustManagerInitTask implements Callable<Void> {

    final TrustManagerFactory factory;
    final KeyStore store;

    TrustManagerInitTask(TrustManagerFactory factory, KeyStore store) {
        this.factory = factory;
        this.store = store;
    }

    @Override
    public Void call() throws Exception {
        factory.init(store);
        return null;
    }

}
