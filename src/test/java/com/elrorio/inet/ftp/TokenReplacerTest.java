package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TokenReplacerTest {

    private static class Progress implements TransferListener {
        final List<String> calls = new ArrayList<>();

        public void dataTransferred(TransferMode2 mode, long currentChunkSize, long total) {
            calls.add(currentChunkSize + "/" + total);
        }

        public void transferCompleted(TransferMode2 mode, long count, Throwable throwable) {
        }
    }

    @Test
    public void replacesEveryLineEndAndCountsTheCharactersRead() throws Exception {
        StringWriter out = new StringWriter();
        Progress progress = new Progress();
        TokenReplacer replacer = new TokenReplacer(null, new StringReader("ab\r\ncd\r\n"), out, progress,
                "\r\n", "\n", 4);
        assertEquals(8, replacer.transfer());
        assertEquals("ab\ncd\n", out.toString());
        assertEquals("[4/4, 4/8]", progress.calls.toString());
    }

    @Test
    public void keepsPartialMatchesAndATruncatedPatternAtTheEnd() throws Exception {
        StringWriter out = new StringWriter();
        TokenReplacer replacer = new TokenReplacer(null, new StringReader("a\rb\r"), out, new Progress(),
                "\r\n", "\n", 100);
        assertEquals(4, replacer.transfer());
        assertEquals("a\rb\r", out.toString());
    }
}
