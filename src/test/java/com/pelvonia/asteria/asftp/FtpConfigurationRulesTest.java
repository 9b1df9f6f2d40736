package com.pelvonia.asteria.asftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class FtpConfigurationRulesTest {

    private static Element root(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    @Test
    public void readsTheGroupsPortsAndNotificationSettingsAndSkipsComments() throws Exception {
        FtpConfiguration configuration = new FtpConfiguration();
        assertTrue(configuration.parse(root("<FTPConfiguration><!-- site settings -->"
                + "<defaultgroup>ftpusers</defaultgroup><MaximumAnonymousConnections>7</MaximumAnonymousConnections>"
                + "<ActiveSourcePort>2020</ActiveSourcePort><NotificationRetryCount>5</NotificationRetryCount>"
                + "<NotificationTimeout>800</NotificationTimeout>"
                + "<VirtualRootDirectoryName>jail</VirtualRootDirectoryName></FTPConfiguration>")));

        assertEquals("ftpusers", configuration.getDefaultGroup());
        assertEquals(7, configuration.getMaximumAnonymousLogins());
        assertEquals(2020, configuration.getActiveSourcePort());
        assertEquals(5, configuration.getNotificationRetryCount());
        assertEquals(800, configuration.getNotificationTimeout());
        assertEquals("jail", configuration.getVirtualRootDirectoryName());
    }
}
