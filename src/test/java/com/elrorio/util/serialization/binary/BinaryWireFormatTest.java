package com.elrorio.util.serialization.binary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Test;

/**
 * The write side of the binary format (the read side goes through IOTools, whose string table is
 * emptied in this build, so it cannot initialize here).
 */
public class BinaryWireFormatTest {

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** Ints are 4 bytes and longs 8 bytes, most significant first, with only the low 32 bits of an int kept. */
    @Test
    public void numbersAreBigEndian() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IntSerializer.serialize(0x01020304L, out);
        IntSerializer.serialize(-1L, out);
        LongSerializer.serialize(0x0102030405060708L, out);
        assertArrayEquals(bytes(1, 2, 3, 4, 0xff, 0xff, 0xff, 0xff, 1, 2, 3, 4, 5, 6, 7, 8), out.toByteArray());
    }

    /** A byte array is a 4-byte length then the bytes, and a slice writes only its own bytes. */
    @Test
    public void byteArrayIsLengthPrefixed() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArraySerializer.serialize(bytes(9, 8, 7, 6), 1, 2, out);
        assertArrayEquals(bytes(0, 0, 0, 2, 8, 7), out.toByteArray());
    }

    /** A string's length prefix counts its encoded bytes in the given charset, not its chars. */
    @Test
    public void stringPrefixCountsEncodedBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringSerializer.serialize("h\u00e9", out);
        StringSerializer.serialize("h\u00e9", out, "UTF-16BE");
        assertArrayEquals(bytes(0, 0, 0, 3, 'h', 0xc3, 0xa9, 0, 0, 0, 4, 0, 'h', 0, 0xe9), out.toByteArray());
    }

    /** Null strings and null dates are written as the empty string; booleans as one byte, 1 or 0. */
    @Test
    public void nullsAndBooleans() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        NullStringSerializer.serialize(null, out);
        DateSerializer.serialize(null, out);
        BooleanSerializer.serialize(true, out);
        BooleanSerializer.serialize(false, out);
        assertArrayEquals(bytes(0, 0, 0, 0, 0, 0, 0, 0, 1, 0), out.toByteArray());
    }

    /** A date is written as text "MM dd yyyy HH:mm:ss:SSS", keeping its milliseconds. */
    @Test
    public void dateIsTextWithMilliseconds() throws IOException {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2020, Calendar.JUNE, 5, 13, 4, 56);
        c.set(Calendar.MILLISECOND, 7);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DateSerializer.serialize(c.getTime(), out);

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        byte[] text = "06 05 2020 13:04:56:007".getBytes(StandardCharsets.UTF_8);
        expected.write(bytes(0, 0, 0, text.length));
        expected.write(text);
        assertArrayEquals(expected.toByteArray(), out.toByteArray());
    }

    /** An offset and length outside the array are refused before anything is written. */
    @Test
    public void badSliceIsRefused() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ByteArraySerializer.serialize(new byte[4], 3, 2, out);
            fail("slice runs past the array");
        } catch (RuntimeException expected) {
        }
        assertArrayEquals(new byte[0], out.toByteArray());
    }

    /** A value with no registered serializer is refused before anything is written. */
    @Test
    public void anUnregisteredValueWritesNothing() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ObjectSerializer.serialize(new StringBuilder("x"), out);
            fail("no serializer is registered for StringBuilder");
        } catch (IOException expected) {
        }
        assertArrayEquals(new byte[0], out.toByteArray());
    }
}
