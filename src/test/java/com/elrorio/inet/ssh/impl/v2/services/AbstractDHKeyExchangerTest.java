package com.elrorio.inet.ssh.impl.v2.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyPair;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

import org.junit.Test;

public class AbstractDHKeyExchangerTest {

    private final ServerDHKeyExchanger exchanger = new ServerDHKeyExchanger(
        AbstractDHKeyExchanger.GROUP_1_BASE, AbstractDHKeyExchanger.GROUP_1_MODULUS, null);

    /** Both sides derive the same K, written as an SSH mpint, and a peer value outside 1 < f < p - 1 is refused. */
    @Test
    public void sharedSecretIsTheCommonMpintAndPeerValueMustBeInRange() {
        KeyPair server = exchanger.generateKeyPair();
        KeyPair client = exchanger.generateKeyPair();
        BigInteger e = ((DHPublicKey) client.getPublic()).getY();
        BigInteger f = ((DHPublicKey) server.getPublic()).getY();

        byte[] serverSide = exchanger.computeSharedSecret(((DHPrivateKey) server.getPrivate()).getX(), e);
        byte[] clientSide = exchanger.computeSharedSecret(((DHPrivateKey) client.getPrivate()).getX(), f);
        assertArrayEquals(serverSide, clientSide);

        BigInteger k = e.modPow(((DHPrivateKey) server.getPrivate()).getX(), AbstractDHKeyExchanger.GROUP_1_MODULUS);
        ByteBuffer mpint = ByteBuffer.wrap(serverSide);
        byte[] value = new byte[mpint.getInt()];
        mpint.get(value);
        assertEquals(0, mpint.remaining());
        assertEquals(k, new BigInteger(value));

        try {
            exchanger.computeSharedSecret(BigInteger.TEN, AbstractDHKeyExchanger.GROUP_1_MODULUS.subtract(BigInteger.ONE));
            fail("p - 1 was accepted as the peer's public value");
        } catch (IllegalArgumentException expected) {
        }
    }
}
