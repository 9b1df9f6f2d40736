package com.pelvonia.asteria.mc.webapi.util.configuration.flowService;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FlowServiceIfxTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String savedHome;

    @Before
    public void pointTheDataHomeAtATemporaryFolder() {
        savedHome = System.getProperty("asteria.data.home");
        System.setProperty("asteria.data.home", tmp.getRoot().getAbsolutePath());
    }

    @After
    public void restoreTheDataHome() {
        if (savedHome == null) {
            System.clearProperty("asteria.data.home");
        } else {
            System.setProperty("asteria.data.home", savedHome);
        }
    }

    private static String process(String id, String param, String value) {
        return "<process id=\"" + id + "\"><accepter><param name=\"" + param + "\">" + value
                + "</param></accepter></process>";
    }

    /** setPorts shifts the engine's SOAP URL and the HTTP, SSL and admin ports by the port range. */
    @Test
    public void shiftsTheEngineUrlAndTheListenerAndAdminPorts() throws Exception {
        File conf = new File(tmp.getRoot(), "system/conf");
        conf.mkdirs();
        Files.write(new File(conf, "fs.ifx").toPath(), ("<ifx><processes>"
                + process("FlowService-Engine", "SOAP_URL", "http://localhost:18100/FlowService")
                + process("FlowService-HTTPD", "port", "18100")
                + process("FlowService-SSL", "port", "18443")
                + process("Admin-HTTPD", "port", "18200")
                + "</processes></ifx>").getBytes(StandardCharsets.UTF_8));
        FlowServiceIfx ifx = new FlowServiceIfx("fs.ifx");
        ifx.setPorts(2);
        assertEquals("http://localhost:8102/FlowService",
                ifx.getIfxProcess("FlowService-Engine").getAccepterParamText("SOAP_URL"));
        assertEquals("8102", ifx.getIfxProcess("FlowService-HTTPD").getAccepterParamText("port"));
        assertEquals("8445", ifx.getIfxProcess("FlowService-SSL").getAccepterParamText("port"));
        assertEquals("8202", ifx.getAdminProcess().getAccepterParamText("port"));
    }
}
