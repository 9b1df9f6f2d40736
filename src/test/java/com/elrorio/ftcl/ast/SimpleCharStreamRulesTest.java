package com.elrorio.ftcl.ast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.junit.Test;

public class SimpleCharStreamRulesTest {

    private static String repeat(char c, int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(c);
        }
        return text.toString();
    }

    private static String read(SimpleCharStream stream, int count) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(stream.readChar());
        }
        return text.toString();
    }

    @Test
    public void aLoneCarriageReturnEndsALine() throws Exception {
        SimpleCharStream stream = new SimpleCharStream(new StringReader("ab\rcd"));
        read(stream, 3);
        assertEquals('c', stream.beginToken());
        assertEquals(2, stream.getBeginLine());
        assertEquals(1, stream.getBeginColumn());
    }

    @Test
    public void aTokenWrappingPastTheBufferEndBacksUpAdjustsAndGrows() throws Exception {
        String token = "x" + repeat('b', 3998) + "y";
        SimpleCharStream stream = new SimpleCharStream(new StringReader(repeat('a', 3000) + token + " "));
        for (int i = 0; i < 3000; i++) {
            stream.beginToken();
        }
        assertEquals('x', stream.beginToken());
        read(stream, 1097); // the token now runs past the end of the 4096 char buffer

        stream.backup(3);
        assertEquals("bbb", read(stream, 3));
        assertEquals(token.substring(0, 1098), stream.getImage());

        // the rest of the token no longer fits where it is: the buffer grows and keeps it whole
        read(stream, 2902);
        assertEquals(token, stream.getImage());
        assertEquals(3001, stream.getBeginColumn());
        assertEquals(7000, stream.getEndColumn());
        assertEquals(' ', stream.readChar());
    }

    @Test
    public void adjustingAWrappedTokenMovesAllOfIt() throws Exception {
        SimpleCharStream stream = new SimpleCharStream(new StringReader(repeat('a', 3000) + repeat('b', 1200)));
        for (int i = 0; i < 3000; i++) {
            stream.beginToken();
        }
        stream.beginToken();
        read(stream, 1199);
        stream.adjustTokenPositions(7, 2);
        assertEquals(7, stream.getBeginLine());
        assertEquals(2, stream.getBeginColumn());
        assertEquals(7, stream.getEndLine());
        assertEquals(1201, stream.getEndColumn());
    }

    @Test
    public void aFailedReadCanBeRetried() throws Exception {
        Reader flaky = new Reader() {
            private int calls;

            public int read(char[] buf, int off, int len) throws IOException {
                switch (calls++) {
                    case 0:
                        buf[off] = 'a';
                        buf[off + 1] = 'b';
                        return 2;
                    case 1:
                        throw new IOException("transient");
                    default:
                        buf[off] = 'c';
                        return 1;
                }
            }

            public void close() {
            }
        };
        SimpleCharStream stream = new SimpleCharStream(flaky);
        assertEquals('a', stream.beginToken());
        assertEquals('b', stream.readChar());
        try {
            stream.readChar();
            fail("the reader's failure must reach the caller");
        } catch (IOException expected) {
            assertEquals("transient", expected.getMessage());
        }
        assertEquals('c', stream.readChar());
        assertEquals("abc", stream.getImage());
        assertEquals(3, stream.getEndColumn());
    }
}
