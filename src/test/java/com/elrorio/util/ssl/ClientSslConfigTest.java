package com.elrorio.util.ssl;

import org.junit.Test;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ClientSslConfigTest {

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
        new ClientSslConfig(suite).configure(engine);
        assertTrue(engine.getUseClientMode());
        assertArrayEquals(new String[]{suite}, engine.getEnabledCipherSuites());
    }

    @Test
    public void noSuitesKeepTheDefaults() throws Exception {
        ClientSslConfig[] empty = {new ClientSslConfig(), new ClientSslConfig((String[]) null)};
        for (ClientSslConfig suites : empty) {
            SSLEngine engine = serverEngine();
            String[] defaults = engine.getEnabledCipherSuites();
            suites.configure(engine);
            assertTrue(engine.getUseClientMode());
            assertEquals(Arrays.asList(defaults), Arrays.asList(engine.getEnabledCipherSuites()));
        }
    }
}
