package com.elrorio.ftcl.ast;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class SimpleCharStreamTest {

    private static String read(SimpleCharStream stream, int count) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(stream.readChar());
        }
        return text.toString();
    }

    @Test
    public void tracksTokenImagesLinesAndColumnsAcrossCrLfAndTabs() throws Exception {
        SimpleCharStream stream = new SimpleCharStream(new StringReader("cd dir\r\n\tls -l"));

        assertEquals('c', stream.beginToken());
        read(stream, 1);
        assertEquals("cd", stream.getImage());
        assertEquals(1, stream.getBeginLine());
        assertEquals(1, stream.getBeginColumn());
        assertEquals(2, stream.getEndColumn());

        read(stream, 6); // " dir\r\n"
        assertEquals(1, stream.getEndLine());
        read(stream, 1); // the tab runs to column 8
        assertEquals('l', stream.beginToken());
        assertEquals(2, stream.getBeginLine());
        assertEquals(9, stream.getBeginColumn());

        // backing up re-reads the same characters at the same positions
        read(stream, 3);
        stream.backup(2);
        assertEquals(" -l", read(stream, 3));
        assertEquals(13, stream.getEndColumn());
        assertEquals("ls -l", stream.getImage());
        assertEquals("-l", new String(stream.getSuffix(2)));
    }

    @Test
    public void growsItsBufferForATokenLongerThanTheBuffer() throws Exception {
        SimpleCharStream stream = new SimpleCharStream(new StringReader("put verylongfilename.txt"), 1, 1, 4);

        read(stream, 4);
        stream.beginToken();
        assertEquals("erylongfilename.txt", read(stream, 19));
        assertEquals("verylongfilename.txt", stream.getImage());
        assertEquals(5, stream.getBeginColumn());
        assertEquals(24, stream.getEndColumn());
    }

    @Test
    public void adjustsThePositionsOfTheCurrentToken() throws Exception {
        SimpleCharStream stream = new SimpleCharStream(new StringReader("x ab\ncd"));
        read(stream, 2);
        stream.beginToken();
        read(stream, 4); // "ab\nc"

        stream.adjustTokenPositions(10, 3);

        assertEquals(10, stream.getBeginLine());
        assertEquals(3, stream.getBeginColumn());
        assertEquals(11, stream.getEndLine());
    }

    @Test(expected = IOException.class)
    public void signalsTheEndOfTheInputWithAnIOException() throws Exception {
        SimpleCharStream stream = new SimpleCharStream(new StringReader("x"));
        read(stream, 2);
    }

    @Test
    public void aTokenKeepsItsTextWhenTheBufferWrapsAround() throws Exception {
        StringBuilder script = new StringBuilder();
        for (int i = 0; i < 4094; i++) {
            script.append('a');
        }
        SimpleCharStream stream = new SimpleCharStream(new StringReader(script + "xyz!"));
        for (int i = 0; i < 4094; i++) {
            stream.beginToken();
        }
        assertEquals('x', stream.beginToken());
        read(stream, 2);
        assertEquals("xyz", stream.getImage());
        assertEquals("yz", new String(stream.getSuffix(2)));
        assertEquals(4097, stream.getEndColumn());
    }

    @Test
    public void reInitStartsOverAtTheGivenPosition() throws Exception {
        SimpleCharStream stream = new SimpleCharStream(new StringReader("first"));
        read(stream, 3);
        stream.reInit(new ByteArrayInputStream("\u00e9t\u00e9".getBytes("UTF-8")), "UTF-8", 5, 3);
        assertEquals('\u00e9', stream.beginToken());
        read(stream, 2);
        assertEquals("\u00e9t\u00e9", stream.getImage());
        assertEquals(5, stream.getBeginLine());
        assertEquals(3, stream.getBeginColumn());
        assertEquals(5, stream.getEndColumn());
    }
}
