package com.elrorio.util.ssl;

import org.junit.Test;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CipherSuitesTest {

    private static SSLEngine serverEngine() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        SSLEngine engine = context.createSSLEngine();
        engine.setUseClientMode(false);
        return engine;
    }

    @Test
    public void appliesClientModeAndTheListedSuites() throws Exception {
        SSLEngine engine = serverEngine();
        String suite = engine.getSupportedCipherSuites()[1];
        new CipherSuites(suite).applyTo(engine);
        assertTrue(engine.getUseClientMode());
        assertArrayEquals(new String[]{suite}, engine.getEnabledCipherSuites());
    }

    @Test
    public void noSuitesKeepTheDefaults() throws Exception {
        CipherSuites[] empty = {new CipherSuites(), new CipherSuites((String[]) null)};
        for (CipherSuites suites : empty) {
            SSLEngine engine = serverEngine();
            String[] defaults = engine.getEnabledCipherSuites();
            suites.applyTo(engine);
            assertTrue(engine.getUseClientMode());
            assertEquals(Arrays.asList(defaults), Arrays.asList(engine.getEnabledCipherSuites()));
        }
    }
}
