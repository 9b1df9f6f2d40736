package com.elrorio.ftcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FTCLParserVisitorImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void run(FTCLParserVisitorImpl visitor, String script) throws FTCLException {
        SimpleNode root = new FTCLParser(new StringReader(script)).Parse();
        for (int i = 0; i < root.jjtGetNumChildren(); i++) {
            ((SimpleNode) root.jjtGetChild(i).jjtGetChild(0)).jjtAccept(visitor, null);
        }
    }

    @Test
    public void setVariablesDriveTheConnectionSettingsAndExpand() throws FTCLException {
        FTCLParserVisitorImpl visitor = new FTCLParserVisitorImpl();
        run(visitor, "set port \"2121\"\nset passive false\nset secure false\nset copy ${port}\n"
                + "set hostname \"h${copy}\"");

        assertEquals(2121, visitor.getPort());
        assertFalse(visitor.isPassive());
        assertEquals("sftp", visitor.getProtocol());
        assertEquals("2121", visitor.getVariable("copy"));
        assertEquals("h2121", visitor.getHostname());

        run(visitor, "set protocol \"ftps-implicit\"");
        assertTrue(visitor.isSecure());
        run(visitor, "set protocol \"ftp\"");
        assertFalse(visitor.isSecure());
    }

    @Test
    public void expandsNestedReferencesThenUnescapesAndStripsMatchingQuotes() {
        FTCLParserVisitorImpl visitor = new FTCLParserVisitorImpl();
        visitor.addVariable("a", "${b}x");
        visitor.addVariable("b", "v");

        assertEquals("<vx>/null", visitor.evaluate("<${a}>/${unset}"));
        assertEquals("a\tb\\\"", FTCLParserVisitorImpl.unescape("a\\tb\\\\\\\"\\"));
        assertEquals("abc", FTCLParserVisitorImpl.stripQuotes("'abc'"));
        assertEquals("\"abc'", FTCLParserVisitorImpl.stripQuotes("\"abc'"));
        assertEquals("", FTCLParserVisitorImpl.stripQuotes("\"\""));
    }

    @Test
    public void localFileCommandsFailOnMissingFiles() {
        FTCLParserVisitorImpl visitor = new FTCLParserVisitorImpl();
        visitor.setLocalDir(tmp.getRoot());
        try {
            run(visitor, "lrename \"missing\" \"other\"");
            fail();
        } catch (FTCLException e) {
            assertEquals("Unable to rename file : missing to file other", e.getMessage());
        }
        String missing = new File(tmp.getRoot(), "missing").getPath();
        try {
            run(visitor, "lcopy \"" + missing + "\" \"" + missing + "2\"");
            fail();
        } catch (FTCLException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Error copying local file \"" + missing + "\""));
        }
    }

    private static String expectFailure(FTCLParserVisitorImpl visitor, String script) {
        try {
            run(visitor, script);
            fail(script);
            return null;
        } catch (FTCLException e) {
            return e.getMessage();
        }
    }

    @Test
    public void transfersToTheServerFailBeforeConnectWhileOtherRemoteCommandsDoNothing() throws Exception {
        FTCLParserVisitorImpl visitor = new FTCLParserVisitorImpl();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        visitor.setDebugStream(new PrintStream(out, true));

        assertEquals("Error uploading file \"f\": Not connected to server yet.", expectFailure(visitor, "put \"f\""));
        assertEquals("Error appending file \"f\": Unable to append file.  Not connected to server.",
                expectFailure(visitor, "append \"f\" \"g\""));
        assertEquals("Error uploading directory \"d\": Unable to upload directory, not connected to server.",
                expectFailure(visitor, "putdir \"d\""));
        assertEquals("Error uploading files: Unable to perform upload, not connected to server.",
                expectFailure(visitor, "mput \"*.txt\""));

        run(visitor, "cd \"pub\"\nget \"f\"\ndel \"f\"\nrename \"a\" \"b\"\ndisconnect\nmode \"ascii\"\ndir");
        assertEquals("ascii", visitor.getMode());
        assertEquals("null" + System.lineSeparator(), out.toString());
    }

    @Test
    public void dynamicValuesAreTypedByTheirTextAndDebugOffSilencesMessages() throws Exception {
        FTCLParserVisitorImpl visitor = new FTCLParserVisitorImpl();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        visitor.setDebugStream(new PrintStream(out, true));
        visitor.addVariable("num", "99");
        visitor.addVariable("yes", "true");
        visitor.addVariable("no", "false");
        visitor.addVariable("host", "example");

        run(visitor, "set timeout ${num}\nset port ${num}\nset passive ${no}\nset hostname ${host}\n"
                + "set secure ${yes}\nmsg \"one ${port}\"");
        assertEquals(99, visitor.getPort());
        assertFalse(visitor.isPassive());
        assertEquals("example", visitor.getHostname());
        assertTrue(visitor.isSecure());
        assertEquals("sftp", visitor.getProtocol());
        assertEquals("one 99" + System.lineSeparator(), out.toString());

        run(visitor, "set debug ${no}\nmsg \"two\"");
        assertFalse(visitor.isDebug());
        assertEquals("one 99" + System.lineSeparator(), out.toString());

        run(visitor, "set debug \"true\"\nset port \"8021\"\nmsg \"three\"");
        assertEquals(8021, visitor.getPort());
        assertTrue(out.toString().endsWith("three" + System.lineSeparator()));
    }

    @Test
    public void localCommandsResolveNamesAgainstTheLocalDirectory() throws Exception {
        FTCLParserVisitorImpl visitor = new FTCLParserVisitorImpl();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        visitor.setDebugStream(new PrintStream(out, true));
        File dir = tmp.newFolder("local");
        assertTrue(new File(dir, "a.txt").createNewFile());

        run(visitor, "lcd \"" + dir.getPath() + "\"\nlrename \"a.txt\" \"b.txt\"");
        assertEquals(dir, visitor.getLocalDir());
        assertFalse(new File(dir, "a.txt").exists());
        assertTrue(new File(dir, "b.txt").exists());

        run(visitor, "ldel \"b.txt\"");
        assertFalse(new File(dir, "b.txt").exists());

        File sub = new File(dir, "sub");
        assertTrue(new File(sub, "inner").mkdirs());
        run(visitor, "ldeldir \"sub\"");
        assertFalse(sub.exists());
    }

    @Test
    public void aLogfileInAMissingFolderIsCreatedAndTakesTheMessages() throws Exception {
        File log = new File(tmp.getRoot(), "logs/ftcl.log");
        FTCLParserVisitorImpl visitor = new FTCLParserVisitorImpl();
        run(visitor, "set logfile \"" + log.getPath().replace("\\", "/") + "\"\nmsg \"hello\"");
        assertTrue(log.isFile());
        assertEquals("hello" + System.lineSeparator(),
                new String(java.nio.file.Files.readAllBytes(log.toPath()), java.nio.charset.StandardCharsets.UTF_8));
    }

    /** A wait of more seconds than fit in an int once turned to milliseconds still waits, not fails. */
    @Test
    public void aLongWaitIsCountedInLongMilliseconds() throws Exception {
        Thread.currentThread().interrupt(); // the wait then ends at once
        try {
            run(new FTCLParserVisitorImpl(), "wait 2147484");
        } finally {
            Thread.interrupted();
        }
    }
}
