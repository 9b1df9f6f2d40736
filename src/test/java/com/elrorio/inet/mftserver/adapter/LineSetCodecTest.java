package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;

public class LineSetCodecTest {

    @Test
    public void writesOneLinePerEntryAndReadsThemBackInOrderWithoutDuplicates() throws Exception {
        LineSetCodec codec = new LineSetCodec();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.write(new LinkedHashSet<String>(Arrays.asList("b\u00e9ta", "alpha", "gamma")), out);
        String eol = System.lineSeparator();
        assertEquals("b\u00e9ta" + eol + "alpha" + eol + "gamma", new String(out.toByteArray(), StandardCharsets.UTF_8));

        byte[] input = "one\r\ntwo\none\nthree".getBytes(StandardCharsets.UTF_8);
        Set<String> read = codec.read(new ByteArrayInputStream(input));
        assertEquals(Arrays.asList("one", "two", "three"), new ArrayList<String>(read));
        assertEquals(0, codec.read(new ByteArrayInputStream(new byte[0])).size());
    }
}
