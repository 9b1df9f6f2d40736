package com.elrorio.ftp.script;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class PositionTrackingCharStreamTest {

    private static void skip(PositionTrackingCharStream stream, int count) throws IOException {
        for (int i = 0; i < count; i++) {
            stream.readChar();
        }
    }

    @Test
    public void tracksLinesAcrossCrLfAndTabStopsAndKeepsPositionsWhenBackingUp() throws Exception {
        PositionTrackingCharStream stream = new PositionTrackingCharStream(new StringReader("open host\r\n\tput a.txt"));
        assertEquals('o', stream.beginToken());
        skip(stream, 3);
        assertEquals(1, stream.getBeginLine());
        assertEquals(1, stream.getBeginColumn());
        assertEquals(4, stream.getEndColumn());

        stream.backup(2);
        assertEquals('e', stream.readChar());
        assertEquals(3, stream.getEndColumn());
        skip(stream, 7);
        assertEquals('\n', stream.readChar());
        assertEquals(1, stream.getEndLine());

        // a tab at the start of a line runs to column 8, so the command starts in column 9
        assertEquals('\t', stream.readChar());
        assertEquals('p', stream.beginToken());
        assertEquals(2, stream.getBeginLine());
        assertEquals(9, stream.getBeginColumn());
    }

    @Test(expected = IOException.class)
    public void signalsTheEndOfTheScriptWithAnIOException() throws Exception {
        PositionTrackingCharStream stream = new PositionTrackingCharStream(new StringReader("x"));
        stream.readChar();
        stream.readChar();
    }
}
