package com.elrorio.util.ssl;

import java.security.KeyStore;
import java.util.concurrent.Callable;

import javax.net.ssl.KeyManagerFactory;

final class KeyManagerInitTask implements Callable<Void> {

    final KeyManagerFactory factory;
    final KeyStore keyStore;

    KeyManagerInitTask(KeyManagerFactory factory, KeyStore keyStore) {
        this.factory = factory;
        this.keyStore = keyStore;
    }

    @Override
    public Void call() throws Exception {
        factory.init(keyStore, new char[0]);
        return null;
    }
}
