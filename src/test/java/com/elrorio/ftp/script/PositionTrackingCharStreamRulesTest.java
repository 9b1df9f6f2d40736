package com.elrorio.ftp.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.junit.Test;

public class PositionTrackingCharStreamRulesTest {

    private static String repeat(char c, int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(c);
        }
        return text.toString();
    }

    private static String read(PositionTrackingCharStream stream, int count) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(stream.readChar());
        }
        return text.toString();
    }

    @Test
    public void aLoneCarriageReturnEndsALineAndSuffixesComeFromTheBufferEnd() throws Exception {
        PositionTrackingCharStream stream = new PositionTrackingCharStream(new StringReader("ab\rcd"));
        read(stream, 3);
        assertEquals('c', stream.beginToken());
        assertEquals(2, stream.getBeginLine());
        assertEquals(1, stream.getBeginColumn());
        read(stream, 1);
        assertEquals("\rcd", new String(stream.getSuffix(3)));
    }

    @Test
    public void adjustingATokenRenumbersItsLinesAndShiftsItsFirstLine() throws Exception {
        PositionTrackingCharStream stream = new PositionTrackingCharStream(new StringReader("x ab\ncd\nef"));
        read(stream, 2);
        stream.beginToken();
        read(stream, 6); // "ab\ncd\ne"
        stream.adjustTokenPositions(10, 3);
        assertEquals(10, stream.getBeginLine());
        assertEquals(3, stream.getBeginColumn());
        assertEquals(12, stream.getEndLine());
    }

    @Test
    public void aTokenWrappingPastTheBufferEndBacksUpAdjustsAndGrows() throws Exception {
        String token = "x" + repeat('b', 3998) + "y";
        PositionTrackingCharStream stream =
                new PositionTrackingCharStream(new StringReader(repeat('a', 3000) + token + " "));
        for (int i = 0; i < 3000; i++) {
            stream.beginToken();
        }
        assertEquals('x', stream.beginToken());
        read(stream, 1097); // the token now runs past the end of the 4096 char buffer

        stream.backup(3);
        assertEquals("bbb", read(stream, 3));
        assertEquals(token.substring(0, 1098), stream.getImage());
        stream.adjustTokenPositions(4, 1);
        assertEquals(4, stream.getBeginLine());
        assertEquals(1, stream.getBeginColumn());
        assertEquals(1098, stream.getEndColumn());

        // the rest of the token no longer fits where it is: the buffer grows and keeps it whole
        read(stream, 2902);
        assertEquals(token, stream.getImage());
        assertEquals(4, stream.getEndLine());
        assertEquals(4000, stream.getEndColumn());
        assertEquals(' ', stream.readChar());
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
        PositionTrackingCharStream stream = new PositionTrackingCharStream(flaky, 1, 1);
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
