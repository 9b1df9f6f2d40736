package com.elrorio.ftcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FTCLTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainRunsAScriptOfLocalCommandsWithCommandLineVariables() throws Exception {
        File dir = tmp.getRoot();
        Files.write(new File(dir, "a.txt").toPath(), "hello".getBytes(StandardCharsets.US_ASCII));
        new File(dir, "old").mkdir();
        new File(dir, "old/x.txt").createNewFile();
        File script = tmp.newFile("job.ftcl");
        Files.write(script.toPath(), ("// local job\n"
                + "set logfile \"${dir}/log.txt\"\n"
                + "set name \"b\"\n"
                + "lcopy \"${dir}/a.txt\" \"${dir}/${name}.txt\"\n"
                + "lmove \"${dir}/a.txt\" \"${dir}/moved.txt\"\n"
                + "lcd \"${dir}\"\n"
                + "lrename \"b.txt\" \"c.txt\"\n"
                + "ldeldir \"old\"\n"
                + "exec \"echo ran\"\n"
                + "msg \"user=${username}\\tdone\"\n").getBytes(StandardCharsets.US_ASCII));

        FTCL.main(new String[] {"-f", script.getPath(), "-u", "bob", "-dir", dir.getPath()});

        assertEquals("hello", new String(Files.readAllBytes(new File(dir, "c.txt").toPath()), "US-ASCII"));
        assertEquals("hello", new String(Files.readAllBytes(new File(dir, "moved.txt").toPath()), "US-ASCII"));
        assertFalse(new File(dir, "a.txt").exists());
        assertFalse(new File(dir, "b.txt").exists());
        assertFalse(new File(dir, "old").exists());
        String log = new String(Files.readAllBytes(new File(dir, "log.txt").toPath()), "US-ASCII");
        assertTrue(log, log.contains("user=bob\tdone"));
        assertTrue(log, log.contains("ran"));
    }

    @Test
    public void refusesAnArgumentWithoutADashAndAMissingScript() throws Exception {
        File script = tmp.newFile("copy.ftcl");
        File copy = new File(tmp.getRoot(), "copy.txt");
        Files.write(script.toPath(), ("lcopy \"" + script.getPath() + "\" \"" + copy.getPath() + "\"").getBytes("UTF-8"));

        FTCL.main(new String[] {"-f", script.getPath(), "u", "bob"});
        assertFalse(copy.exists());
        try {
            new FTCL().execute(new File(tmp.getRoot(), "missing.ftcl"));
            fail();
        } catch (FTCLException e) {
            assertTrue(e.getSource() instanceof java.io.FileNotFoundException);
        }
        FTCL.main(new String[] {"-f", script.getPath()});
        assertTrue(copy.exists());
    }

    @Test
    public void aSyntaxErrorOrABadNumberStopsTheScriptBeforeAnyCommandRuns() throws Exception {
        File script = tmp.newFile("copy.ftcl");
        File copy = new File(tmp.getRoot(), "copy.txt");
        byte[] commands = ("lcopy \"" + script.getPath() + "\" \"" + copy.getPath() + "\"\n").getBytes("UTF-8");
        Files.write(script.toPath(), commands);

        FTCL.main(new String[] {"-f", script.getPath(), "-t", "30s"});
        assertFalse(copy.exists());
        try {
            new FTCL().execute(("lcopy \"" + script.getPath() + "\"\n\"unclosed").getBytes("UTF-8"));
            fail("a script that does not parse must be refused");
        } catch (FTCLException expected) {
        }
        assertFalse(copy.exists());
        new FTCL().execute(commands);
        assertTrue(copy.exists());
    }

    /** The -l option that the usage text lists sends the script's output to that log file. */
    @Test
    public void theLogFileOptionOfTheUsageTextTakesTheOutput() throws Exception {
        File script = tmp.newFile("msg.ftcl");
        File log = new File(tmp.getRoot(), "out.log");
        Files.write(script.toPath(), "msg \"logged\"\n".getBytes(StandardCharsets.US_ASCII));

        FTCL.main(new String[] {"-f", script.getPath(), "-l", log.getPath()});

        assertTrue(log.isFile());
        assertEquals("logged" + System.lineSeparator(), new String(Files.readAllBytes(log.toPath()), "US-ASCII"));
    }
}
