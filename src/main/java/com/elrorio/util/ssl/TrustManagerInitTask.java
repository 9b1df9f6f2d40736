package com.elrorio.util.ssl;

import java.security.KeyStore;
import java.util.concurrent.Callable;

import javax.net.ssl.TrustManagerFactory;

final class TrustManagerInitTask implements Callable<Void> {

    final TrustManagerFactory managerFactory;
    final KeyStore keyStore;

    TrustManagerInitTask(TrustManagerFactory managerFactory, KeyStore keyStore) {
        this.managerFactory = managerFactory;
        this.keyStore = keyStore;
    }


    public Void call() throws Exception {
        managerFactory.init(keyStore);
        return null;
    }
}
