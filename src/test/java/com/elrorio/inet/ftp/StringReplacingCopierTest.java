package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StringReplacingCopierTest {

    private final List<long[]> events = new ArrayList<long[]>();

    private final TransferListener listener = new TransferListener() {
        public void dataTransferred(TransferMode2 mode, long currentChunkSize, long total) {
            events.add(new long[] {currentChunkSize, total});
        }

        public void transferCompleted(TransferMode2 mode, long count, Throwable throwable) {
        }
    };

    private String copy(String text, int bufferSize) throws Exception {
        StringWriter out = new StringWriter();
        long count = new StringReplacingCopier(null, new StringReader(text), out, listener, "\r\n", "\n", bufferSize).convert();
        assertEquals(text.length(), count);
        return out.toString();
    }

    @Test
    public void replacesEveryCrLfAndKeepsPartialMatchesAsTheyAre() throws Exception {
        assertEquals("one\ntwo\n", copy("one\r\ntwo\r\n", 100));
        // a lone CR, a CR before another character and a CR at the very end are not line ends
        assertEquals("a\rb\nc\r", copy("a\rb\r\nc\r", 100));
        assertEquals("", copy("", 100));
    }

    @Test
    public void reportsProgressEachTimeTheBufferSizeIsReached() throws Exception {
        copy("abcd\r\nef", 3);
        // "abc" fills the buffer; "d" plus the two-character line end go together; "ef" stays below it
        assertEquals(2, events.size());
        assertEquals(3, events.get(0)[0]);
        assertEquals(3, events.get(0)[1]);
        assertEquals(3, events.get(1)[0]);
        assertEquals(6, events.get(1)[1]);
    }
}
