package com.elrorio.inet.ssh.types;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SshUint32Test {

    @Test
    public void encodesBigEndianAndReadsTheHighestValueBackAsPositive() {
        byte[] wire = new SshUint32(SshUint32.HIGH_BOUND).toByteArray();
        assertArrayEquals(new byte[] {-1, -1, -1, -1}, wire);
        assertEquals(SshUint32.HIGH_BOUND, new SshUint32(wire, 0).getValue());

        byte[] framed = {9, 0x01, 0x02, 0x03, 0x04};
        assertEquals(0x01020304L, new SshUint32(framed, 1).getValue());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAValueOutsideTheUnsignedRange() {
        new SshUint32(SshUint32.HIGH_BOUND + 1);
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesToReadPastTheEndOfTheBuffer() {
        new SshUint32(new byte[] {1, 2, 3, 4}, 1);
    }
}
