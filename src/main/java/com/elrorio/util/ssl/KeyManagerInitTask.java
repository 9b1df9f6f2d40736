package com.elrorio.util.ssl;

import java.security.KeyStore;
import java.util.concurrent.Callable;

import javax.net.ssl.KeyManagerFactory;

final class KeyManagerInitTask implements Callable<Void> {

    final KeyStore keyStore;
    final KeyManagerFactory managerFactory;

    KeyManagerInitTask(KeyManagerFactory managerFactory, KeyStore keyStore) {
        this.managerFactory = managerFactory;
        this.keyStore = keyStore;
    }


    public Void call() throws Exception {
        managerFactory.init(keyStore, new char[0]);
        return null;
    }
}
