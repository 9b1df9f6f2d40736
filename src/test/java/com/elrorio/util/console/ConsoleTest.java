package com.elrorio.util.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

public class ConsoleTest {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final PrintStream out = new PrintStream(bytes, true);

    @Test
    public void promptOneOfAsksAgainUntilAnAllowedAnswerInAnyCase() throws IOException {
        Console console = new Console(new StringReader("maybe\nYes\n"), out);
        assertEquals("Yes", console.promptOneOf("Continue? ", "yes", "no"));
        assertEquals("Continue? Continue? ", bytes.toString());
    }

    @Test
    public void aPromptCanEndItsLineAndReadsOneLine() throws IOException {
        Console console = new Console(new StringReader("first\nsecond\n"), out);
        assertEquals("first", console.prompt("Name:", true));
        assertEquals("Name:" + System.lineSeparator(), bytes.toString());
        assertEquals("second", console.promptLine("> "));
    }

    @Test
    public void closeClosesTheReaderAndTheStream() {
        final boolean[] closed = new boolean[2];
        Console console = new Console(new StringReader("") {
            public void close() {
                closed[0] = true;
            }
        }, new PrintStream(new ByteArrayOutputStream()) {
            public void close() {
                closed[1] = true;
            }
        });
        console.close();
        assertTrue(closed[0] && closed[1]);
    }
}
