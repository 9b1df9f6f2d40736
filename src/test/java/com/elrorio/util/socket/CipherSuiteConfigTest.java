package com.elrorio.util.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import org.junit.Test;

public class CipherSuiteConfigTest {

    /** The client config puts the engine in client mode and restricts the suites only when some are given. */
    @Test
    public void restrictsSuitesOnlyWhenGivenAndSetsClientMode() throws Exception {
        SSLEngine engine = SSLContext.getDefault().createSSLEngine();
        engine.setUseClientMode(false);
        String[] defaults = engine.getEnabledCipherSuites();

        new CipherSuiteConfig().configure(engine);
        assertTrue(engine.getUseClientMode());
        assertArrayEquals(defaults, engine.getEnabledCipherSuites());

        new CipherSuiteConfig((String[]) null).configure(engine);
        assertArrayEquals(defaults, engine.getEnabledCipherSuites());

        String suite = "TLS_AES_128_GCM_SHA256";
        new CipherSuiteConfig(suite).configure(engine);
        assertArrayEquals(new String[] {suite}, engine.getEnabledCipherSuites());
    }
}
