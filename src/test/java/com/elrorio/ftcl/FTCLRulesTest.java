package com.elrorio.ftcl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FTCLRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String mainOutput(String... args) {
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            FTCL.main(args);
        } finally {
            System.setOut(saved);
        }
        return out.toString();
    }

    private File copyScript(File copy) throws Exception {
        File script = tmp.newFile();
        Files.write(script.toPath(), ("lcopy \"" + script.getPath() + "\" \"" + copy.getPath() + "\"\n")
                .getBytes(StandardCharsets.UTF_8));
        return script;
    }

    @Test
    public void withoutArgumentsOrAScriptItOnlyReports() throws Exception {
        assertTrue(mainOutput().contains("Usage EXE: ftcl -f scriptfile [-options]"));
        assertTrue(mainOutput("-u", "bob").contains("Script file not provided"));
        File missing = new File(tmp.getRoot(), "missing.ftcl");
        assertTrue(mainOutput("-f", missing.getPath()).contains("Script file " + missing.getAbsolutePath()
                + " does not exist."));
    }

    @Test
    public void theDebugFlagSilencesTheProgressMessagesAndABadPortOrMissingKeyStopsTheScript() throws Exception {
        File copy = new File(tmp.getRoot(), "copy.txt");
        File script = copyScript(copy);
        String loud = mainOutput("-f", script.getPath(), "-h", "localhost", "-p", "secret", "-s", "true");
        assertTrue(loud, loud.contains("Copied"));
        assertTrue(copy.delete());

        String key = tmp.newFile("id_rsa").getPath();
        String quiet = mainOutput("-f", script.getPath(), "-d", "false", "-k", key);
        assertFalse(quiet, quiet.contains("Copied"));
        assertTrue(copy.delete());

        mainOutput("-f", script.getPath(), "-z", "twenty-one");
        assertFalse(copy.exists());
        mainOutput("-f", script.getPath(), "-k", new File(tmp.getRoot(), "no_key").getPath());
        assertFalse(copy.exists());
    }

    @Test
    public void progressGoesToTheDebugStreamThatIsSet() throws Exception {
        File copy = new File(tmp.getRoot(), "copy.txt");
        ByteArrayOutputStream debug = new ByteArrayOutputStream();
        FTCL ftcl = new FTCL();
        ftcl.setDebugStream(new PrintStream(debug, true));
        ftcl.execute(copyScript(copy));
        assertTrue(copy.exists());
        assertTrue(debug.toString(), debug.toString().contains("Copied"));
    }
}
