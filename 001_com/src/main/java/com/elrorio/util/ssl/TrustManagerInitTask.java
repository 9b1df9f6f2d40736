package com.elrorio.util.ssl;

import java.security.KeyStore;
import java.util.concurrent.Callable;

import javax.net.ssl.TrustManagerFactory;

final class TrustManagerInitTask implements Callable<Void> {

    final TrustManagerFactory factory;
    final KeyStore keyStore;

    TrustManagerInitTask(TrustManagerFactory factory, KeyStore keyStore) {
        this.factory = factory;
        this.keyStore = keyStore;
    }

    @Override
    public Void call() throws Exception {
        factory.init(keyStore);
        return null;
    }
}
