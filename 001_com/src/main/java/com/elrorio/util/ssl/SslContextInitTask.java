package com.elrorio.util.ssl;

import java.security.SecureRandom;
import java.util.concurrent.Callable;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

final class SslContextInitTask implements Callable<Void> {

    final SSLContext context;
    final KeyManager[] keyManagers;
    final TrustManager[] trustManagers;
    final SecureRandom random;

    SslContextInitTask(SSLContext context, KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random) {
        this.context = context;
        this.keyManagers = keyManagers;
        this.trustManagers = trustManagers;
        this.random = random;
    }

    @Override
    public Void call() throws Exception {
        context.init(keyManagers, trustManagers, random);
        return null;
    }
}
