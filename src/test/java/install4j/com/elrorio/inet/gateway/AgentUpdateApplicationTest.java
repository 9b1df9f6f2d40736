package install4j.com.elrorio.inet.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import org.junit.Test;

public class AgentUpdateApplicationTest {

    /**
     * The launcher hands its arguments to the gateway's AgentUpdateApplication through the launcher
     * runtime: the updater class is found and starts to load (it stops at its emptied file name).
     */
    @Test
    public void startsTheGatewaysAgentUpdater() {
        try {
            AgentUpdateApplication.main(new String[0]);
            fail("the updater holds an emptied file name and cannot load");
        } catch (ExceptionInInitializerError e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            assertTrue(trace.toString(), trace.toString().contains("com.elrorio.inet.gateway.AgentUpdateApplication.<clinit>"));
        } catch (NoClassDefFoundError e) {
            // Another test loaded the updater first.
            assertTrue(e.getMessage(), e.getMessage().contains("AgentUpdateApplication"));
        }
        assertEquals("3249", System.getProperty("install4j.launcherId"));
    }
}
