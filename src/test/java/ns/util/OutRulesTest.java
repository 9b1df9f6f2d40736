package ns.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OutRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final int savedLevel = Out.getDiagLevel();

    @After
    public void restoreTheConsole() throws Exception {
        Out.setDiagLevel(savedLevel);
        Out.doTiming(false);
        set("console", System.err);
        set("fosLogFile", null);
    }

    private static void set(String name, Object value) throws Exception {
        Field field = Out.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void writesOnlyMessagesUpToTheDiagnosticLevelAndReportsExceptionsByLevel() throws Exception {
        File log = folder.newFile("diag.log");
        Files.write(log.toPath(), "old run\n".getBytes());
        Out.setLogFile(log.getPath());
        Out.setDiagLevel(4);
        String thread = "TRACE>> [" + Thread.currentThread().getName() + "] ";

        Out.write(3, "Copied {0} of {1}", 2, 5);
        Out.write(5, "too detailed");
        Out.reportException(5, new IOException("hidden"));
        Out.reportException(4, new NSException(0, "outer failure", new IOException("disk full")));
        Out.reportException(3, new IOException("with stack"));
        Out.trace(2, "step done");
        Out.closeLogFile();

        List<String> lines = Files.readAllLines(log.toPath());
        assertEquals("Copied 2 of 5", lines.get(0));
        assertTrue(lines.get(1), lines.get(1).startsWith(thread));
        assertEquals("ns.util.NSException >> outer failure", lines.get(2));
        assertEquals(" Nested exception:", lines.get(3));
        assertTrue(lines.get(4), lines.get(4).startsWith(thread));
        assertEquals("java.io.IOException >> disk full", lines.get(5));
        assertTrue(lines.get(6), lines.get(6).startsWith(thread));
        assertEquals("java.io.IOException: with stack", lines.get(7));
        assertTrue(lines.get(8), lines.get(8).startsWith("\tat ns.util.OutRulesTest."));
        int trace = lines.size() - 2;
        assertTrue(lines.get(trace), lines.get(trace).startsWith(thread));
        assertEquals("TRACE>> step done", lines.get(trace + 1));
        for (String line : lines) {
            assertTrue(line, !line.contains("old run") && !line.contains("hidden") && !line.contains("too detailed"));
        }
    }

    @Test
    public void withTimingOnTracesGoToStandardOutWithATimeStamp() throws Exception {
        PrintStream savedOut = System.out;
        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        File log = folder.newFile("timed.log");
        Out.setLogFile(log.getPath());
        Out.setDiagLevel(2);
        try {
            System.setOut(new PrintStream(stdout, true));
            assertTrue(Out.setLevels(62));
            assertEquals(2, Out.getDiagLevel());
            Out.trace(2, "timed step");
            assertTrue(Out.doTiming(false));
        } finally {
            System.setOut(savedOut);
        }
        Out.closeLogFile();
        String printed = stdout.toString();
        assertTrue(printed, printed.matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d TRACE>> \\["
                + Thread.currentThread().getName() + "\\] .*\\R"));
        assertEquals("[Out.doTiming(true), TRACE>> timed step]", Files.readAllLines(log.toPath()).toString());
    }
}
