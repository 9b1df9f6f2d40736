package com.pelvonia.asteria.asftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvonia.asteria.config.ConfigurationParseException;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FtpConfigurationTest {

    private static Element root(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    @Test
    public void readsTheSettingsWhateverTheCaseOfTheirNamesAndKeepsDefaultsForBadNumbers() throws Exception {
        FtpConfiguration configuration = new FtpConfiguration();
        assertTrue(configuration.parse(root("<FTPConfiguration>"
                + "<idletimeout>120</idletimeout><MaximumConnections>abc</MaximumConnections>"
                + "<AllowAnonymousLogin>TRUE</AllowAnonymousLogin><AnonymousHome>/pub</AnonymousHome>"
                + "<PassiveListenPortLow>50000</PassiveListenPortLow><PassiveListenPortHigh>50100</PassiveListenPortHigh>"
                + "<Unknown>1</Unknown></FTPConfiguration>")));

        assertEquals(120, configuration.getIdleTimeout());
        assertEquals(100, configuration.getMaximumConnections());
        assertTrue(configuration.isAllowAnonymousLogin());
        assertEquals("/pub", configuration.getAnonymousHome());
        assertEquals(50000, configuration.getPassiveListenPortLow());
        assertEquals(50100, configuration.getPassiveListenPortHigh());
        assertEquals(20, configuration.getActiveSourcePort());
    }

    @Test(expected = ConfigurationParseException.class)
    public void refusesADocumentWithAnotherRootElement() throws Exception {
        new FtpConfiguration().parse(root("<SFTPConfiguration/>"));
    }

    @Test
    public void writesEverySetValueSoThatReadingItBackRestoresTheSettings() throws Exception {
        FtpConfiguration written = new FtpConfiguration();
        written.setIdleTimeout(45);
        written.setAllowAnonymousLogin(true);
        written.setMaximumAnonymousLogins(3);
        written.setActiveSourcePort(2020);
        written.setNotificationRetryCount(4);
        written.setNotificationTimeout(9000);
        written.setVirtualRootDirectoryName(null);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        written.build(doc);
        StringWriter xml = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xml));
        assertTrue(xml.toString(), xml.toString().contains("<VirtualRootDirectoryName/>"));
        assertTrue(xml.toString(), !xml.toString().contains("DefaultGroup"));

        FtpConfiguration read = new FtpConfiguration();
        read.setDefaultGroup("staff");
        read.setVirtualRootDirectoryName("root");
        assertTrue(read.parse(root(xml.toString())));
        assertEquals(45, read.getIdleTimeout());
        assertTrue(read.isAllowAnonymousLogin());
        assertEquals(3, read.getMaximumAnonymousLogins());
        assertEquals(2020, read.getActiveSourcePort());
        assertEquals(4, read.getNotificationRetryCount());
        assertEquals(9000, read.getNotificationTimeout());
        assertEquals("staff", read.getDefaultGroup());
        assertEquals("", read.getVirtualRootDirectoryName());
        assertNull(read.getAnonymousHome());
    }
}
