package com.pelvonia.asteria.asftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvonia.asteria.config.ConfigurationParseException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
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
}
