package com.elrorio.util.net.ssl;

import org.junit.Test;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SslEngineConfigTest {

    private static SSLEngine clientEngine() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        SSLEngine engine = context.createSSLEngine();
        engine.setUseClientMode(true);
        return engine;
    }

    @Test
    public void configuresAServerEngineWithTheGivenSuitesAndProtocols() throws Exception {
        SSLEngine engine = clientEngine();
        String suite = engine.getSupportedCipherSuites()[0];
        new SslEngineConfig(false, true, new String[]{suite}, new String[]{"TLSv1.2"}).configure(engine);
        assertFalse(engine.getUseClientMode());
        assertTrue(engine.getWantClientAuth());
        assertFalse(engine.getNeedClientAuth());
        assertArrayEquals(new String[]{suite}, engine.getEnabledCipherSuites());
        assertArrayEquals(new String[]{"TLSv1.2"}, engine.getEnabledProtocols());

        SSLEngine plain = clientEngine();
        plain.setWantClientAuth(true);
        new SslEngineConfig(false, false, null, new String[]{"TLSv1.3"}).configure(plain);
        assertFalse(plain.getWantClientAuth());
        assertArrayEquals(new String[]{"TLSv1.3"}, plain.getEnabledProtocols());
    }

    @Test
    public void aRequiredClientCertificateStaysRequiredWhenNotMerelyWanted() throws Exception {
        SSLEngine engine = clientEngine();
        new SslEngineConfig(true, false, null, new String[]{"TLSv1.2"}).configure(engine);
        assertTrue(engine.getNeedClientAuth());
    }

    @Test
    public void missingOrEmptySuitesKeepTheEnginesDefaults() throws Exception {
        String[][] noSuites = {null, {}};
        for (String[] suites : noSuites) {
            SSLEngine engine = clientEngine();
            String[] defaults = engine.getEnabledCipherSuites();
            new SslEngineConfig(false, false, suites, new String[]{"TLSv1.2"}).configure(engine);
            assertEquals(Arrays.asList(defaults), Arrays.asList(engine.getEnabledCipherSuites()));
        }
    }
}
