package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.flowlibrary2.stream.StreamContentDefault;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamPropertiesText;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StreamStrategyTextTest {

    @Test
    public void buildsOneTextStreamFromTheAddedPiecesAndStartsAfresh() throws Exception {
        StreamStrategyText strategy = new StreamStrategyText();
        strategy.add("line 1\n");
        strategy.add("\u65e5\u672c");
        StreamDataObject stream = strategy.create(new StreamPropertiesText());
        assertEquals("line 1\n\u65e5\u672c", stream.strValue());
        assertEquals(1, stream.getRecordCount());
        assertEquals("", strategy.create(new StreamPropertiesText()).strValue());

        StreamDataObject utf8 = strategy.create("caf\u00e9".getBytes(StandardCharsets.UTF_8), "UTF-8",
                new StreamPropertiesText());
        assertEquals("caf\u00e9", utf8.strValue());
        StreamDataObject latin1 = strategy.recreateCheckpointStream(utf8, "ISO-8859-1", new StreamPropertiesText());
        assertEquals("caf\u00c3\u00a9", latin1.strValue());
    }

    @Test
    public void encodesAndDecodesWithThePropertiesEncodingAndRefusesAnUnknownOne() throws Exception {
        StreamStrategyText strategy = new StreamStrategyText();
        StreamPropertiesText sjis = new StreamPropertiesText();
        sjis.setEncoding("Shift_JIS");
        StreamContentDefault text = new StreamContentDefault();
        text.setStrValue("\u3042");
        assertArrayEquals(new byte[] {(byte) 0x82, (byte) 0xa0}, strategy.byteValue(text, sjis));

        StreamContentDefault bytes = new StreamContentDefault();
        bytes.setByteValue(new byte[] {(byte) 0x82, (byte) 0xa0});
        assertEquals("\u3042", strategy.strValue(bytes, sjis));

        StreamPropertiesText unknown = new StreamPropertiesText();
        unknown.setEncoding("NO-SUCH-CODEPAGE");
        StreamContentDefault other = new StreamContentDefault();
        other.setStrValue("a");
        try {
            strategy.byteValue(other, unknown);
            fail("an unknown encoding must be refused");
        } catch (StreamException expected) {
        }
    }
}
