package com.elrorio.inet.mft.management.client.gui.keymanager.server.csr;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSRGeneratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static KeyPair keys(String algorithm) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance(algorithm);
        g.initialize(1024);
        return g.generateKeyPair();
    }

    /** A name that is no distinguished name fails in the handler; the error reaches the caller of fire as HandleException, and no file is left. */
    @Test
    public void handlerErrorIsRethrownByFire() throws Exception {
        CommonEventContext context = new CommonEventContext();
        new CSRGenerator(context);
        File out = new File(tmp.getRoot(), "bad.csr");
        CSRRequest request = new CSRRequest(context, "not a distinguished name", keys("RSA"), out.getPath());
        try {
            request.fire();
            fail("expected HandleException");
        } catch (HandleException expected) {
            assertTrue(request.getError() instanceof IllegalArgumentException);
        }
        assertTrue(!out.exists());
    }

    /** Once the generator is destroyed nothing answers the request, so fire fails instead of silently doing nothing. */
    @Test
    public void destroyedGeneratorNoLongerHandles() throws Exception {
        CommonEventContext context = new CommonEventContext();
        new CSRGenerator(context).destroy();
        File out = new File(tmp.getRoot(), "none.csr");
        try {
            new CSRRequest(context, "CN=a", keys("RSA"), out.getPath()).fire();
            fail("expected HandleException");
        } catch (HandleException expected) {
        }
        assertTrue(!out.exists());
    }
}
