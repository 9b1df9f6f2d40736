package com.elrorio.inet.ssh.keyexchange;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;

public class SshMessageKexDHInitTest {

    @Test
    public void carriesThePublicValueAsAnMpintWithASignByteWhenTheHighBitIsSet() {
        byte[] wire = new SshMessageKexDHInit(new BigInteger("80ff", 16)).toByteArray();
        assertArrayEquals(new byte[] {30, 0, 0, 0, 3, 0, (byte) 0x80, (byte) 0xff}, wire);
        assertEquals(new BigInteger("80ff", 16), new SshMessageKexDHInit(wire, 1L).getPublicKey());

        assertArrayEquals(new byte[] {30, 0, 0, 0, 0}, new SshMessageKexDHInit(BigInteger.ZERO).toByteArray());
        assertEquals(BigInteger.ZERO, new SshMessageKexDHInit(new byte[] {30, 0, 0, 0, 0}, 1L).getPublicKey());
    }
}
