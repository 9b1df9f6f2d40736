package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

public class DataPropertiesRulesTest {

    @Test
    public void everyTypeIsStoredAsTextAndReadBack() {
        DataProperties props = new DataProperties();
        props.setByte("b", (byte) -7);
        props.setShort("s", (short) 300);
        props.setInteger("i", 70000);
        props.setLong("l", 5000000000L);
        props.setFloat("f", 1.5f);
        props.setDouble("d", -2.25);
        props.setBoolean("flag", true);
        props.setString("name", "ftp");
        props.setDate("when", new Date(123456789L));

        assertEquals("5000000000", props.getProperty("l"));
        assertEquals(-7, props.getByte("b"));
        assertEquals(300, props.getShort("s"));
        assertEquals(70000, props.getInteger("i"));
        assertEquals(5000000000L, props.getLong("l"));
        assertEquals(1.5f, props.getFloat("f"), 0f);
        assertEquals(-2.25, props.getDouble("d"), 0.0);
        assertEquals(true, props.getBoolean("flag"));
        assertEquals("ftp", props.getString("name"));
        assertEquals(new Date(123456789L), props.getDate("when", null));

        assertEquals(-7, props.getProperty("b", (byte) 0));
        assertEquals(300, props.getProperty("s", (short) 0));
        assertEquals(1.5f, props.getProperty("f", 0f), 0f);
        assertEquals(-2.25, props.getProperty("d", 0.0), 0.0);
        assertEquals(new Date(123456789L), props.getProperty("when", new Date(0L)));
    }

    @Test
    public void lenientReadersGiveTheDefaultAndStrictOnesThrowForAValueOutOfRange() {
        DataProperties props = new DataProperties();
        props.setProperty("big", "300");
        assertEquals(9, props.getProperty("big", (byte) 9));
        assertEquals(9, props.getByte("absent", (byte) 9));
        assertEquals(4f, props.getProperty("absent", 4f), 0f);
        Runnable[] strict = {
            () -> props.getByte("big"),
            () -> props.getShort("absent"),
            () -> props.getLong("absent"),
            () -> props.getFloat("absent"),
            () -> props.getDouble("absent"),
            () -> props.getDate("absent"),
        };
        for (Runnable call : strict) {
            try {
                call.run();
                fail("expected MissingPropertyException");
            } catch (MissingPropertyException expected) {
                // missing or malformed
            }
        }
    }
}
