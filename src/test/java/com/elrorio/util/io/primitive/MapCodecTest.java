package com.elrorio.util.io.primitive;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class MapCodecTest {

    private final MapCodec codec = new MapCodec(StandardCharsets.UTF_8, "=");

    @Test
    public void readsOnePairPerLineTrimmingValuesAndHonouringEscapes() throws Exception {
        String text = "host=example\r\nport= 2121 \n\nflag\nmulti\\\nline=v\\\\x\n";
        Map<String, String> expected = new HashMap<>();
        expected.put("host", "example");
        expected.put("port", "2121");
        expected.put("flag", "");
        expected.put("multi\nline", "v\\x");
        assertEquals(expected, codec.read(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void writesPairsThatReadBack() throws Exception {
        Map<String, String> map = new TreeMap<>();
        map.put("user", "anna");
        map.put("dir", "/home/anna");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.write(map, out);
        assertEquals("dir=/home/anna\nuser=anna\n", out.toString("UTF-8"));
        assertEquals(map, codec.read(new ByteArrayInputStream(out.toByteArray())));

        out.reset();
        codec.write(java.util.Collections.singletonMap("empty", (String) null), out);
        assertEquals("empty=\n", out.toString("UTF-8"));
    }
}
