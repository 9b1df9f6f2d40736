package com.elrorio.inet.ssh.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class SshUint32RulesTest {

    @Test
    public void valuesAreEqualByTheirNumberWhereverTheyCameFrom() {
        SshUint32 fromWire = new SshUint32(new byte[] {(byte) 0x80, 0, 0, 1}, 0);
        SshUint32 fromLong = new SshUint32(0x80000001L);
        assertEquals(fromLong, fromWire);
        assertEquals(fromLong.hashCode(), fromWire.hashCode());
        assertEquals("2147483649", fromWire.toString());
        assertNotEquals(fromLong, new SshUint32(1L));
        assertNotEquals(fromLong, Long.valueOf(0x80000001L));
    }
}
