package com.elrorio.util.io.primitive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class SerializableFormatTest {

    @Test
    public void formatsAnObjectAsTextAndParsesItBack() throws Exception {
        ArrayList<Object> value = new ArrayList<Object>(Arrays.asList("a", 1, 2L, 3.5));
        String text = SerializableFormat.format(value);
        assertEquals(value, SerializableFormat.parse(text));
        assertEquals(Long.valueOf(42), SerializableFormat.parse(SerializableFormat.format(42L)));
        try {
            SerializableFormat.parse(SerializableFormat.format("x").substring(0, 8));
            fail("truncated text accepted");
        } catch (Exception expected) {
        }
    }
}
