package com.elrorio.util.ssl;

import java.security.SecureRandom;
import java.util.concurrent.Callable;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

final class SslContextInitTask implements Callable<Void> {

    final SecureRandom secureRandom;
    final KeyManager[] keyManagers;
    final TrustManager[] trustManagers;
    final SSLContext context;

    SslContextInitTask(SSLContext context, KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom secureRandom) {
        this.context = context;
        this.keyManagers = keyManagers;
        this.trustManagers = trustManagers;
        this.secureRandom = secureRandom;
    }


    public Void call() throws Exception {
        context.init(keyManagers, trustManagers, secureRandom);
        return null;
    }
}
