package com.elrorio;

import java.security.SecureRandom;
import java.util.concurrent.Callable;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

final class SslContextInitializer implements Callable<Void> {

    final SSLContext context;
    final KeyManager[] keyManagers;
    final TrustManager[] trustManagers;
    final SecureRandom secureRandom;

    SslContextInitializer(SSLContext context, KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom secureRandom) {
        this.context = context;
        this.keyManagers = keyManagers;
        this.trustManagers = trustManagers;
        this.secureRandom = secureRandom;
    }

    @Override
    public Void call() throws Exception {
        context.init(keyManagers, trustManagers, secureRandom);
        return null;
    }
}
