package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CharStreamCopierTest {

    @Test
    public void copiesAllCharactersReportingProgressPerBlock() throws Exception {
        final List<String> calls = new ArrayList<>();
        TransferListener listener = new TransferListener() {
            public void dataTransferred(TransferMode2 mode, long currentChunkSize, long total) {
                calls.add(currentChunkSize + "/" + total);
            }

            public void transferCompleted(TransferMode2 mode, long count, Throwable throwable) {
            }
        };
        StringWriter out = new StringWriter();
        assertEquals(7, new CharStreamCopier(null, new StringReader("abc\r\ndé"), out, listener, 3).copy());
        assertEquals("abc\r\ndé", out.toString());
        assertEquals("[3/3, 3/6]", calls.toString());
    }

    @Test
    public void aListenerStopsTheCopyWithTransferException() throws Exception {
        TransferListener stop = new TransferListener() {
            public void dataTransferred(TransferMode2 mode, long currentChunkSize, long total)
                    throws TransferException {
                throw new TransferException("cancelled");
            }

            public void transferCompleted(TransferMode2 mode, long count, Throwable throwable) {
            }
        };
        StringWriter out = new StringWriter();
        try {
            new CharStreamCopier(null, new StringReader("abcdef"), out, stop, 2).copy();
            fail("the listener's exception must reach the caller");
        } catch (TransferException expected) {
            assertEquals("cancelled", expected.getMessage());
        }
        assertEquals("ab", out.toString());
    }
}
