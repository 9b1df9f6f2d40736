package com.elrorio.util.keys;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ConsoleIOTest {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    private ConsoleIO console(String input) {
        return new ConsoleIO(new StringReader(input), new PrintStream(bytes, true));
    }

    @Test
    public void askPrintsTheQuestionAndReadsOneLine() throws Exception {
        ConsoleIO io = console("first\nsecond\n");
        assertEquals("first", io.prompt("Q1? "));
        assertEquals("second", io.ask("Q2?", true));
        assertNull(io.readLine());
        assertEquals("Q1? Q2?" + System.lineSeparator(), bytes.toString());
    }

    @Test
    public void promptExcludingRepeatsUntilAListedAnswerIgnoringCase() throws Exception {
        ConsoleIO io = console("maybe\n\nyEs\nno\n");
        assertEquals("yEs", io.promptExcluding("> ", "yes", "NO"));
        assertEquals("> > > ", bytes.toString());
        assertEquals("no", io.readLine());
    }

    @Test
    public void closeClosesOwnStreamsButNotTheSharedInstance() throws Exception {
        final boolean[] closed = new boolean[1];
        PrintStream out = new PrintStream(bytes) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        new ConsoleIO(new StringReader(""), out).close();
        assertTrue(closed[0]);

        ConsoleIO shared = ConsoleIO.getInstance();
        assertTrue(shared == ConsoleIO.getInstance());
        shared.close();
        System.out.println();
        assertFalse(System.out.checkError());
    }
}
