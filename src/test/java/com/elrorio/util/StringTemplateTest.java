package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class StringTemplateTest {

    @Test
    public void expandsKeyedAndIndexedPlaceholders() {
        Map<String, String> data = new HashMap<>();
        data.put("host", "localhost");

        assertEquals("ftp://localhost/port {host}", StringTemplate.expandMap("ftp://{host}/{port} {{host}", data));
        assertEquals("[localhost]", StringTemplate.expandWithMap("[<host>]", '<', '>', data));
        assertEquals("2 of 10: 2", StringTemplate.expandArgs("{0} of {1}: {0}", 2, 10L));
    }
}
