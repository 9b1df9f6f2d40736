package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.Date;
import java.util.Properties;
import org.junit.Test;

public class DataPropertiesTest {

    @Test
    public void typedReadersFallBackOnMissingOrMalformedValuesAndUseTheDefaults() {
        Properties defaults = new Properties();
        defaults.setProperty("port", "2121");
        DataProperties props = new DataProperties(defaults);
        props.setProperty("timeout", "soon");
        props.setProperty("secure", true);
        props.setDate("created", new Date(86400000L));

        assertEquals(2121, props.getProperty("port", 21));
        assertEquals(30, props.getProperty("timeout", 30));
        assertEquals(7L, props.getProperty("missing", 7L));
        assertTrue(props.getBoolean("secure", false));
        assertFalse(props.getBoolean("missing", false));
        assertEquals(new Date(86400000L), props.getDate("created"));
        assertEquals("x", props.getString("missing", "x"));
    }

    @Test
    public void strictReadersThrowForAMissingOrMalformedValue() {
        DataProperties props = new DataProperties();
        props.setProperty("size", "12kb");
        for (String key : new String[] {"size", "absent"}) {
            try {
                props.getInteger(key);
                fail(key);
            } catch (MissingPropertyException expected) {
            }
        }
        try {
            props.getString("absent");
            fail();
        } catch (MissingPropertyException expected) {
        }
    }

    @Test
    public void listsItsKeysSorted() {
        DataProperties props = new DataProperties();
        props.setProperty("b", "2");
        props.setProperty("c", "3");
        props.setProperty("a", "1");

        assertEquals("[a, b, c]", Collections.list(props.keys()).toString());
    }
}
