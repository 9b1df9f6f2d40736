package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ByteArrayBuilderRulesTest {

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void aBrokenPartialMatchRestartsAtTheByteThatBrokeIt() {
        ByteArrayBuilder builder = new ByteArrayBuilder(ascii("xaacd"));
        assertEquals(2, builder.indexOf(ascii("ac")));
        assertEquals(-1, builder.indexOf(ascii("acx")));
        assertFalse(builder.endsWith(ascii("cc")));
        assertTrue(builder.endsWith(ascii("")));
    }

    @Test
    public void nullInputAppendsNothing() {
        ByteArrayBuilder builder = new ByteArrayBuilder(4);
        builder.append(null, 0, 3);
        builder.append((String) null, StandardCharsets.US_ASCII);
        assertEquals(0, builder.size());
    }

    @Test
    public void buildersWithTheSameBytesAndCapacityAreEqual() {
        ByteArrayBuilder one = new ByteArrayBuilder(8);
        one.append(ascii("abc"));
        ByteArrayBuilder two = new ByteArrayBuilder(8);
        two.append(ascii("abc"));
        assertEquals(one, one);
        assertEquals(one, two);
        assertEquals(one.hashCode(), two.hashCode());

        two.append((byte) 'd');
        assertNotEquals(one, two);
        one.setLength(2);
        assertNotEquals(one, two);
        assertNotEquals(one, "abc");
        assertFalse(one.equals(null));
    }
}
