package com.pelvonia.iconv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CP932ConverterExTest {

    private static byte[] encode(Converter converter, char c) {
        byte[] out = new byte[4];
        assertEquals(Converter.C_CHAR, converter.toMultiByte(c, out));
        int n = 0;
        while (out[n] != 0) {
            n++;
        }
        return Arrays.copyOf(out, n);
    }

    @Test
    public void mapsTheJisVariantsToShiftJisAndLeavesOtherCharactersToTheTable() {
        Converter converter = new CP932ConverterFactoryEx("MS932").createInstance();
        assertArrayEquals(new byte[] {(byte) 0x81, 0x5c}, encode(converter, '\u2014'));
        assertArrayEquals(new byte[] {(byte) 0x81, 0x7c}, encode(converter, '\u2212'));
        assertArrayEquals(new byte[] {(byte) 0x81, 0x60}, encode(converter, '\u301c'));
        assertArrayEquals(new byte[] {(byte) 0x81, (byte) 0xca}, encode(converter, '\u00ac'));
        assertArrayEquals(new byte[] {(byte) 0x82, (byte) 0xa0}, encode(converter, '\u3042'));
        assertArrayEquals(new byte[] {'A'}, encode(converter, 'A'));
    }
}
