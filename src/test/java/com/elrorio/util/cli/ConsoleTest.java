package com.elrorio.util.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

public class ConsoleTest {

    @Test
    public void repeatsThePromptUntilOneOfTheResponsesIsTypedInAnyCase() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console(new StringReader("maybe\nyes\nno\n"), new PrintStream(out, true));

        assertEquals("yes", console.prompt("Continue? ", "Y", "YES", "N", "NO"));
        assertEquals("Continue? Continue? ", out.toString());
        assertEquals("no", console.readLine());
    }

    @Test
    public void promptEndsWithALineOnlyWhenAskedAndReadsNullAtTheEnd() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console(new StringReader("anna\r\n"), new PrintStream(out, true));

        assertEquals("anna", console.prompt("User:", true));
        assertEquals("User:" + System.lineSeparator(), out.toString());
        assertNull(console.prompt("Again:"));
        assertEquals("User:" + System.lineSeparator() + "Again:", out.toString());
    }
}
