package com.elrorio.inet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class CsvListCodecTest {

    private static ByteArrayInputStream prefixed(String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[4 + body.length];
        data[3] = (byte) body.length;
        System.arraycopy(body, 0, data, 4, body.length);
        return new ByteArrayInputStream(data);
    }

    @Test
    public void readsALengthPrefixedCommaSeparatedList() throws Exception {
        assertEquals(List.of("a", "b"), CsvListCodec.readAsciiList(prefixed("a, b ")));
        assertEquals(List.of("\u00e9t\u00e9", "x"), CsvListCodec.readUtf8List(prefixed("\u00e9t\u00e9,x")));
    }

    @Test
    public void parsesEmptyAndBlankItems() throws Exception {
        assertEquals(List.of(), CsvListCodec.parseList(""));
        assertEquals(List.of("a", "", "b"), CsvListCodec.parseList("a, ,b"));
        try {
            CsvListCodec.readAsciiList(new ByteArrayInputStream(new byte[] {0, 0, 0, 9, 'a'}));
            fail("a truncated list must fail");
        } catch (IOException expected) {
        }
    }
}
