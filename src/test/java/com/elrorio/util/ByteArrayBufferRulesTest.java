package com.elrorio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ByteArrayBufferRulesTest {

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void aPrefixMustMatchEveryByteAndASuffixCannotBeLongerThanTheContent() {
        ByteArrayBuffer buffer = new ByteArrayBuffer(8);
        buffer.append(ascii("abc"));
        assertFalse(buffer.startsWith(ascii("abd")));
        assertFalse(buffer.endsWith(ascii("zabc")));
        assertEquals(-1, buffer.lastIndexOf((byte) 'z'));
    }

    @Test
    public void writingInsideTheContentEndsItRightAfterTheWrittenBytes() {
        ByteArrayBuffer buffer = new ByteArrayBuffer(8);
        buffer.append(ascii("abcdef"));
        buffer.writeAt(ascii("XY"), 0, 2, 1);
        assertArrayEquals(ascii("aXY"), buffer.toByteArray());
        assertEquals(8, buffer.getCapacity());
    }
}
