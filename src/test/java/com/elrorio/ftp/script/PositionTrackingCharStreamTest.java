package com.elrorio.ftp.script;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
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

    @Test
    public void aTokenKeepsItsTextWhenTheBufferWrapsOrGrows() throws Exception {
        StringBuilder script = new StringBuilder();
        for (int i = 0; i < 4094; i++) {
            script.append('a');
        }
        PositionTrackingCharStream stream = new PositionTrackingCharStream(new StringReader(script + "xyz!"));
        for (int i = 0; i < 4094; i++) {
            stream.beginToken();
        }
        assertEquals('x', stream.beginToken());
        skip(stream, 2);
        assertEquals("xyz", stream.getImage());
        assertEquals("yz", new String(stream.getSuffix(2)));
        assertEquals(4097, stream.getEndColumn());

        PositionTrackingCharStream small = new PositionTrackingCharStream(new StringReader("get longer.name"), 1, 1, 4);
        skip(small, 4);
        small.beginToken();
        skip(small, 10);
        assertEquals("longer.name", small.getImage());
    }

    @Test
    public void reInitStartsOverAtTheGivenPosition() throws Exception {
        PositionTrackingCharStream stream = new PositionTrackingCharStream(new StringReader("first"));
        skip(stream, 3);
        stream.reInit(new ByteArrayInputStream("\u00e9t\u00e9".getBytes("UTF-8")), "UTF-8", 5, 3);
        assertEquals('\u00e9', stream.beginToken());
        skip(stream, 2);
        assertEquals("\u00e9t\u00e9", stream.getImage());
        assertEquals(5, stream.getBeginLine());
        assertEquals(3, stream.getBeginColumn());
        assertEquals(5, stream.getEndColumn());
    }
}
