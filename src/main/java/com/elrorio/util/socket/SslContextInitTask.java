/*
 * Defers SSLContext.init to a Callable so initContext can hand it to SecurityProviders.callDaemon
 * instead of initialising inline. The fields hold the exact managers and random source captured at
 * construction, and call returns null once init completes.
 */
package com.elrorio.util.socket;

import java.security.SecureRandom;
import java.util.concurrent.Callable;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

final class SslContextInitTask implements Callable<Void> {

    final SSLContext sslContext;
    final KeyManager[] keyManagers;
    final TrustManager[] trustManagers;
    final SecureRandom secureRandom;

    SslContextInitTask(SSLContext sslContext, KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom secureRandom) {
        this.sslContext = sslContext;
        this.keyManagers = keyManagers;
        this.trustManagers = trustManagers;
        this.secureRandom = secureRandom;
    }

    @Override
    public Void call() throws Exception {

        sslContext.init(keyManagers, trustManagers, secureRandom);
        return null;

    }

}
