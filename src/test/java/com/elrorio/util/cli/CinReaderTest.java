package com.elrorio.util.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CinReaderTest {

    private InputStream savedIn;
    private PrintStream savedOut;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void captureConsole() {
        savedIn = System.in;
        savedOut = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreConsole() {
        System.setIn(savedIn);
        System.setOut(savedOut);
    }

    private static CinReader typing(String text) {
        System.setIn(new ByteArrayInputStream(text.getBytes()));
        return new CinReader();
    }

    @Test
    public void asksAgainUntilOneOfTheAnswersIsTypedInAnyCase() throws Exception {
        CinReader reader = typing("maybe\nyes\nno\n");
        assertEquals("yes", reader.prompt("Go? ", new String[] {"Y", "YES", "N", "NO"}));
        assertEquals("Go? Go? ", out.toString());
        assertEquals("no", reader.read());
        assertNull(reader.read());
    }

    @Test
    public void promptsOnTheSameLineOrOnItsOwn() throws Exception {
        CinReader reader = typing("first\nsecond\n");
        assertEquals("first", reader.prompt("Name: "));
        assertEquals("second", reader.prompt("Other:", true));
        assertEquals("Name: Other:" + System.lineSeparator(), out.toString());
    }
}
