package install4j.com.elrorio.inet.mftserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import org.junit.Test;

public class EnableHttpCommandTest {

    /**
     * The launcher hands its arguments to the MFT server's EnableHttpCommand through the launcher
     * runtime: the command class is found and starts to load (it stops at its emptied string table).
     */
    @Test
    public void startsTheServersEnableHttpCommand() {
        try {
            EnableHttpCommand.main(new String[] {"-help"});
            fail("the command class holds an emptied string table and cannot load");
        } catch (ExceptionInInitializerError e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            // The command's base class is loaded with it, and stops first.
            assertTrue(trace.toString(), trace.toString().contains("com.elrorio.inet.mft.AbstractCommand.<clinit>"));
        } catch (NoClassDefFoundError e) {
            // Another test loaded the base class first.
            assertTrue(e.getMessage(), e.getMessage().contains("AbstractCommand"));
        }
        assertEquals("451", System.getProperty("install4j.launcherId"));
    }
}
