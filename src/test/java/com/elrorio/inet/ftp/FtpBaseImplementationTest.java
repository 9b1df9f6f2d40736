package com.elrorio.inet.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class FtpBaseImplementationTest {

    private final List<String> calls = new ArrayList<String>();

    private FtpConnection closedConnection(final String name) {
        return (FtpConnection) Proxy.newProxyInstance(FtpConnection.class.getClassLoader(),
            new Class<?>[] {FtpConnection.class}, (proxy, method, args) -> {
                calls.add(name + "." + method.getName());
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            });
    }

    private final FtpBaseImplementation ftp =
        new FtpBaseImplementation(closedConnection("cmd"), closedConnection("data"));

    @Test
    public void commandsNeedAnOpenControlConnection() {
        assertFalse(ftp.isConnected());
        assertEquals(-1, ftp.getResponseCode());
        try {
            ftp.sendCommand("NOOP");
            fail("a command without connection must be refused");
        } catch (FtpException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("not connected"));
        }
        calls.clear();
        ftp.disconnect();
        assertEquals("[data.isOpen, cmd.isOpen]", calls.toString());
    }

    @Test
    public void onlyTheThreeTransferModesAreAccepted() throws FtpException {
        ftp.setTransferMode(0);
        assertEquals(0, ftp.getTransferMode());
        try {
            ftp.setTransferMode(3);
            fail("mode 3 must be refused");
        } catch (FtpException expected) {
        }
        assertEquals(0, ftp.getTransferMode());
        try {
            ftp.setTransferMode(1);
            fail("switching to ASCII sends TYPE A, which needs a connection");
        } catch (FtpException expected) {
        }
        assertEquals(0, ftp.getTransferMode());
    }

    @Test
    public void theDataPortRangeMustStayOrdered() {
        ftp.setDataPortEnd(2000);
        ftp.setDataPortStart(1000);
        try {
            ftp.setDataPortStart(2001);
            fail("a start above the end must be refused");
        } catch (IllegalArgumentException expected) {
        }
        try {
            ftp.setDataPortEnd(999);
            fail("an end below the start must be refused");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(1000, ftp.getDataPortStart());
        assertEquals(2000, ftp.getDataPortEnd());
    }
}
