package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.StreamContentDefaultMIME;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataMIME;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.imime.HTTPContentParser;
import com.pelvonia.imime.MIMEContentParser;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StreamStrategyMIMETest {

    private static String text(String headers, String body) throws Exception {
        byte[] head = (headers + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
        byte[] content = body.getBytes(StandardCharsets.UTF_8);
        byte[] all = new byte[head.length + content.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(content, 0, all, head.length, content.length);
        String value = new StreamStrategyMIME().create(all, null).strValue();
        return value.substring(value.indexOf("\r\n\r\n") + 4);
    }

    @Test
    public void textIsDecodedWithTheHeaderCharsetJsonAsUtf8OtherwiseLatin1() throws Exception {
        assertEquals("caf\u00e9", text("Content-Type: text/plain; charset=UTF-8", "caf\u00e9"));
        assertEquals("{\"a\":\"\u00e9\"}", text("Content-Type: application/json", "{\"a\":\"\u00e9\"}"));
        assertEquals("caf\u00c3\u00a9", text("Content-Type: text/plain", "caf\u00e9"));
    }

    @Test
    public void createGivesMimeStreams() throws Exception {
        StreamStrategyMIME strategy = new StreamStrategyMIME();
        assertTrue(strategy.create(new byte[]{1}, null) instanceof StreamDataMIME);
        StreamDataObject empty = strategy.create(null);
        assertTrue(empty instanceof StreamDataMIME);
        assertTrue(strategy.newInstance() instanceof StreamStrategyMIME);
    }

    @Test
    public void theParserFollowsTheMimeTypeAndThePartGivesTheBody() throws Exception {
        StreamStrategyMIME strategy = new StreamStrategyMIME();
        StreamContentDefaultMIME http = new StreamContentDefaultMIME();
        http.setMimeType(StreamDataMIME.TYPE_HTTP);
        assertTrue(strategy.getContentParser(http, null) instanceof HTTPContentParser);
        StreamContentDefaultMIME mime = new StreamContentDefaultMIME();
        mime.setMimeType(StreamDataMIME.TYPE_MIME);
        assertTrue(strategy.getContentParser(mime, null) instanceof MIMEContentParser);

        mime.setByteValue("Content-Type: text/plain\r\n\r\nbody".getBytes(StandardCharsets.US_ASCII));
        StreamDataMIME fromPart = new StreamDataMIME(strategy.getPart(mime, null));
        assertArrayEquals("body".getBytes(StandardCharsets.US_ASCII), fromPart.byteValue());
    }
}
