package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import org.junit.Test;

public class FtpBaseImplementationReplyTest {

    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private boolean open;

    private FtpConnection connection(final String serverText) {
        final ByteArrayInputStream in = new ByteArrayInputStream(serverText.getBytes());
        return (FtpConnection) Proxy.newProxyInstance(FtpConnection.class.getClassLoader(),
            new Class<?>[] {FtpConnection.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "openOutgoing": open = true; return null;
                    case "isOpen": return open;
                    case "getInputStream": return in;
                    case "getOutputStream": return sent;
                    default: return null;
                }
            });
    }

    /** A multi-line reply (RFC 959, 4.2) runs until a line starting with its code and a space. */
    @Test
    public void aMultiLineReplyEndsOnlyAtTheLineWithTheCodeAndASpace() throws FtpException {
        FtpBaseImplementation ftp = new FtpBaseImplementation(connection(
            "220-Welcome\r\n220 ready\r\n"
                + "257 \"/home/a b\" is current\r\n"
                + "211-Status\r\n 211 not the end\r\n211-still going\r\n211 End\r\n"), connection("")) {
            @Override
            protected synchronized void fireEvent(FtpEvent event) {
            }
        };
        ftp.connect(false);
        assertEquals("/home/a b", ftp.getDir());

        assertEquals("211-Status\r\n 211 not the end\r\n211-still going\r\n211 End\r\n", ftp.issueCommand("STAT"));
        assertEquals(211, ftp.getResponseCode());
        assertEquals("PWD\r\nPWD\r\nSTAT\r\n", sent.toString());
    }
}
