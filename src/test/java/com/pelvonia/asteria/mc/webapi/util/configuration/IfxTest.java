package com.pelvonia.asteria.mc.webapi.util.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IfxTest {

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

    private void deploy(String name, String xml) throws Exception {
        File conf = new File(tmp.getRoot(), "system/conf");
        conf.mkdirs();
        Files.write(new File(conf, name).toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readsTheProcessesAndShiftsTheirAccepterPorts() throws Exception {
        deploy("test.ifx", "<ifx><processes>"
                + "<process id=\"HTTPD\"><accepter><param name=\"port\">18100</param></accepter></process>"
                + "<!-- note --><other id=\"X\"/>"
                + "<process id=\"Engine\"><accepter><param name=\"host\">h</param></accepter></process>"
                + "</processes></ifx>");
        Ifx ifx = new Ifx("test.ifx");
        ifx.setPorts(2);
        assertEquals("8102", ifx.getIfxProcess("HTTPD").getAccepterParamText("port"));
        assertNull(ifx.getIfxProcess("Engine").getAccepterParamText("port"));
        try {
            ifx.getIfxProcess("X");
            fail("only process elements are processes");
        } catch (ConfigurationException expected) {
            assertEquals(5201, expected.getCode());
        }
    }

    @Test
    public void readsAFileThatStartsWithACommentAndShiftsTheStandaloneControlPort() throws Exception {
        deploy("commented.ifx", "<!-- settings --><ifx><standalone><control port=\"18300\"/></standalone>"
                + "<processes><process id=\"HTTPD\"><accepter><param name=\"port\">18100</param></accepter></process>"
                + "</processes></ifx>");
        Ifx ifx = new Ifx("commented.ifx");
        ifx.setPorts(2);
        assertEquals("8102", ifx.getIfxProcess("HTTPD").getAccepterParamText("port"));
        assertEquals("8302", ((org.w3c.dom.Element) ifx.getDocument()
                .getElementsByTagName("control").item(0)).getAttribute("port"));
    }

    @Test
    public void refusesAMissingFileOrOneWithoutProcesses() throws Exception {
        deploy("empty.ifx", "<ifx><standalone/></ifx>");
        try {
            new Ifx("empty.ifx");
            fail("a file without processes must be refused");
        } catch (ConfigurationException expected) {
            assertEquals(5202, expected.getCode());
        }
        try {
            new Ifx("missing.ifx");
            fail("a missing file must be refused");
        } catch (ConfigurationException expected) {
            assertEquals(5001, expected.getCode());
        }
    }
}
