package com.elrorio.inet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;

import org.junit.Test;

public class SignatureFactoryTest {

    @Test
    public void providerMayBeGivenByNameByInstanceOrNotAtAll() throws Exception {
        Provider sunRsa = Security.getProvider("SunRsaSign");

        Signature byName = SignatureFactory.getSignature("SHA256withRSA", "SunRsaSign");
        assertEquals("SunRsaSign", byName.getProvider().getName());
        Signature byInstance = SignatureFactory.getSignature("SHA256withRSA", sunRsa);
        assertSame(sunRsa, byInstance.getProvider());
        // anything else means the default provider lookup
        assertEquals("SHA256withRSA", SignatureFactory.getSignature("SHA256withRSA", Integer.valueOf(1)).getAlgorithm());
    }

    @Test
    public void unknownProviderNameIsReported() throws Exception {
        try {
            SignatureFactory.getSignature("SHA256withRSA", "NoSuchProvider");
            fail();
        } catch (NoSuchProviderException expected) {
        }
    }
}
