package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import org.junit.Test;

public class DiffieHellmanGroupTest {

    @Test
    public void groupExchangePicksTheSmallestGroupOfThePreferredSizeOrElseTheLargestInRange() {
        assertEquals(DiffieHellmanGroup.GROUP_14, DiffieHellmanGroup.groupFor(1024, 2048, 8192));
        assertEquals(DiffieHellmanGroup.GROUP_15, DiffieHellmanGroup.groupFor(1024, 3000, 8192));
        assertEquals(DiffieHellmanGroup.GROUP_16, DiffieHellmanGroup.groupFor(2048, 8192, 4096));
        assertEquals(DiffieHellmanGroup.GROUP_14, DiffieHellmanGroup.groupFor(2048, 1024, 4096));
        assertEquals(DiffieHellmanGroup.GROUP_1, DiffieHellmanGroup.groupFor(512, 512, 1024));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesARangeWithoutAGroup() {
        DiffieHellmanGroup.groupFor(1100, 1500, 2000);
    }

    @Test
    public void theGroupsAreTheSafePrimesOfRfc2409And3526WithGeneratorTwo() {
        int[] bits = {1024, 2048, 3072, 4096, 6144, 8192};
        for (int i = 0; i < bits.length; i++) {
            assertEquals(bits[i], DiffieHellmanGroup.values()[i].p.bitLength());
        }
        BigInteger p = DiffieHellmanGroup.GROUP_14.p;
        assertEquals(BigInteger.valueOf(2), DiffieHellmanGroup.GROUP_14.g);
        assertTrue(p.isProbablePrime(20));
        assertTrue(p.shiftRight(1).isProbablePrime(20));
    }
}
