package com.elrorio.net.ssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.junit.Test;

public class CipherSuiteConfigTest {

    @Test
    public void configuresAClientEngineWithTheGivenSuitesOnly() throws Exception {
        SSLEngine engine = SSLContext.getDefault().createSSLEngine();
        new CipherSuiteConfig("TLS_AES_128_GCM_SHA256").configureEngine(engine);
        assertTrue(engine.getUseClientMode());
        assertArrayEquals(new String[] {"TLS_AES_128_GCM_SHA256"}, engine.getEnabledCipherSuites());
    }

    @Test
    public void keepsTheEngineDefaultsWhenNoSuitesAreGiven() throws Exception {
        SSLEngine engine = SSLContext.getDefault().createSSLEngine();
        String[] defaults = engine.getEnabledCipherSuites();
        new CipherSuiteConfig().configureEngine(engine);
        new CipherSuiteConfig((String[]) null).configureEngine(engine);
        assertTrue(engine.getUseClientMode());
        assertArrayEquals(defaults, engine.getEnabledCipherSuites());
    }
}
