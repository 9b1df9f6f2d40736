package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class KeyGeneratorTest {

    /** A password becomes one byte per char (low eight bits), and null becomes no bytes. */
    @Test
    public void toBytesKeepsTheLowByteOfEachChar() {
        assertArrayEquals(new byte[] {'p', 'w', (byte) 0xE9}, KeyGenerator.toBytes("pw\u00e9".toCharArray()));
        assertArrayEquals(new byte[0], KeyGenerator.toBytes(null));
    }

    /** A password becomes big-endian UTF-16 with a two-byte zero terminator; null or empty gives no bytes. */
    @Test
    public void toUtf16BytesIsBigEndianAndZeroTerminated() {
        assertArrayEquals(new byte[] {0, 'a', 0x20, (byte) 0xAC, 0, 0}, KeyGenerator.toUtf16Bytes("a\u20ac".toCharArray()));
        assertArrayEquals(new byte[0], KeyGenerator.toUtf16Bytes(new char[0]));
        assertArrayEquals(new byte[0], KeyGenerator.toUtf16Bytes(null));
    }
}
