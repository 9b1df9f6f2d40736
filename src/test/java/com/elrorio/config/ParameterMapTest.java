package com.elrorio.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ParameterMapTest {

    @Test
    public void pairsUpKeysAndValues() {
        ParameterMap map = new ParameterMap(new String[] {"host", "example.org", "port", "21", "host", "other"});

        assertEquals(2, map.getMap().size());
        assertEquals("other", map.getMap().get("host"));
        assertEquals("21", map.getMap().get("port"));
        assertEquals(0, new ParameterMap(new String[0]).getMap().size());
    }

    @Test
    public void oddNumberOfEntriesIsRejected() {
        try {
            new ParameterMap(new String[] {"host", "example.org", "port"});
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
