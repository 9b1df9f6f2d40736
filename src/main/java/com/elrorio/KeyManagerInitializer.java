package com.elrorio;

import java.security.KeyStore;
import java.util.concurrent.Callable;

import javax.net.ssl.KeyManagerFactory;

final class KeyManagerInitializer implements Callable<Void> {

    final KeyManagerFactory managerFactory;
    final KeyStore keyStore;

    KeyManagerInitializer(KeyManagerFactory managerFactory, KeyStore keyStore) {
        this.managerFactory = managerFactory;
        this.keyStore = keyStore;
    }

    public Void call() throws Exception {
        managerFactory.init(keyStore, new char[0]);
        return null;
    }
}
