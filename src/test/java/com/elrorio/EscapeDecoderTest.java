package com.elrorio;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class EscapeDecoderTest {

    @Test
    public void fillsNamedPlaceholdersFromTheMap() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("host", "example.org");
        values.put("port", "21");

        assertEquals("ftp://example.org:21/",
                StringTemplate.formatWithMap("ftp://{host}:{port}/", values));
        // an unknown key is left as its own name, a doubled opener is a literal one
        assertEquals("user@example.org {literal}",
                StringTemplate.formatWithMap("{user}@{host} {{literal}", values));
        assertEquals("x=21;", StringTemplate.formatMap("x=<port>;", '<', '>', values));
    }
}
