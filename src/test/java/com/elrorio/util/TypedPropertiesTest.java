package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;

import org.junit.Test;

public class TypedPropertiesTest {

    private static TypedProperties properties(String text) throws Exception {
        TypedProperties properties = new TypedProperties();
        properties.load(new StringReader(text));
        return properties;
    }

    @Test
    public void readsTypedValuesAndListsKeysInOrder() throws Exception {
        TypedProperties properties = properties("port=2121\npassive=true\nratio=0.5\nsince=86400000\nname=mft\n");
        assertEquals(2121, properties.getInt("port", 21));
        assertTrue(properties.getBoolean("passive", false));
        assertEquals(0.5, properties.getDouble("ratio", 1.0), 0.0);
        assertEquals(new Date(86400000L), properties.getDate("since", null));
        assertEquals(Arrays.asList("name", "passive", "port", "ratio", "since"), Collections.list(properties.keys()));

        properties.setLong("size", 5000000000L);
        assertEquals(5000000000L, properties.getLong("size", 0L));
    }

    @Test
    public void primitiveGettersFallBackWhileBoxedGettersOnlyCoverMissingOrEmpty() throws Exception {
        TypedProperties properties = properties("port=abc\nempty=\n");
        assertEquals(21, properties.getInt("port", 21));
        assertEquals(21, properties.getInt("absent", 21));
        assertEquals(Integer.valueOf(22), properties.getInt("empty", Integer.valueOf(22)));
        assertNull(properties.getLong("absent", (Long) null));
        assertEquals("x", properties.getString("empty", "x"));
        try {
            properties.getInt("port", Integer.valueOf(22));
            fail("a boxed getter must report a value it can't parse");
        } catch (NumberFormatException expected) {
        }
        try {
            properties.getDate("absent", new Date(0));
            fail("a missing date is reported");
        } catch (DetailedException expected) {
            assertEquals("absent", expected.getDetail());
        }
    }

    @Test
    public void defaultsBackTheTypedGettersAndOutOfRangeNumbersFallBack() throws Exception {
        Properties defaults = new Properties();
        defaults.setProperty("port", "21");
        defaults.setProperty("since", "1000");
        TypedProperties properties = new TypedProperties(defaults);
        properties.load(new StringReader("small=300\nflag=yes\n"));

        assertEquals(21, properties.getInt("port", 0));
        assertEquals(Integer.valueOf(21), properties.getInt("port", (Integer) null));
        assertEquals(new Date(1000L), properties.getDateOrDefault("since", null));
        assertEquals(new Date(5L), properties.getDateOrDefault("absent", new Date(5L)));
        assertEquals((byte) 7, properties.getByte("small", (byte) 7));
        assertEquals((short) 300, properties.getShort("small", (short) 7));
        assertFalse(properties.getBoolean("flag", true));
        assertEquals(Arrays.asList("flag", "small"), Collections.list(properties.keys()));

        properties.setDate("when", new Date(42L));
        properties.setBoolean("flag", true);
        assertEquals("42", properties.getProperty("when"));
        assertEquals(Boolean.TRUE, properties.getBoolean("flag", Boolean.FALSE));
    }
}
