package com.elrorio.inet.dns.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.util.Enumeration;
import org.junit.Test;

import com.elrorio.inet.dns.DnsInputStream;

public class TextTest {

    private static Text decode(byte[] data) throws Exception {
        Text text = new Text();
        text.init("example", 16, 1, 60, new DnsInputStream(data, 0, data.length));
        return text;
    }

    @Test
    public void keepsEachStringOfTheRecordSeparately() throws Exception {
        Enumeration texts = decode(new byte[] {3, 'a', 'b', 'c', 0, 2, 'h', (byte) 0xE9}).getTexts();
        assertEquals("abc", texts.nextElement());
        assertEquals("", texts.nextElement());
        assertEquals("h\u00e9", texts.nextElement());
        assertFalse(texts.hasMoreElements());
        assertFalse(decode(new byte[0]).getTexts().hasMoreElements());
    }

    @Test
    public void truncatedStringIsAnError() throws Exception {
        try {
            decode(new byte[] {5, 'a', 'b'});
            fail();
        } catch (EOFException expected) {
            // the length says five bytes
        }
    }

    @Test
    public void isDecodedFromATxtRecordOfAMessage() throws Exception {
        byte[] message = {
                2, 'i', 'o', 0,
                0, 16, 0, 1,
                0, 0, 0, 10,
                0, 6, 2, 'v', '1', 2, 'o', 'k',
                9
        };
        DnsRecord record = new DnsInputStream(message, 0, message.length).readRecord();
        assertTrue(record instanceof Text);
        Enumeration texts = ((Text) record).getTexts();
        assertEquals("v1", texts.nextElement());
        assertEquals("ok", texts.nextElement());
        assertFalse(texts.hasMoreElements());
    }
}
